/*
 * Shows the goods a coupon can be applied to, as a paged list with pull-to-refresh and load-more.
 * The coupon arrives as a serializable intent extra, usually put there by start. onCreate checks
 * it, builds the views from its amounts and registers a broadcast receiver. Refresh and load-more
 * both go through loadGoodsPage, which requests the next page and appends it to the shared
 * goodsList. The receiver closes the screen when a payment, exchange or product-refresh broadcast
 * arrives, and onDestroy unregisters it.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.coupon.CouponGoodsAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.CouponGoodsListbean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.mall.format.PriceFormatter;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class CouponToGoodsActivity extends ImmesionThemeActivity implements OnLoadMoreListener,OnRefreshListener{

    CouponToGoodsActivity activity;
    CouponBean coupon;
    SwipeToLoadLayout swipeLayout;
    ListView goodsListView;
    CouponGoodsAdapter goodsAdapter;
    TextView couponTipView;
    ArrayList<ProductBean> goodsList = new ArrayList<>();

    SimpleTopbar topbar;

    private View emptyView;

    /**
     * Number of pages loaded so far. The next request asks for currentPage + 1, and a value of 0
     * means the next non-empty reply replaces the list instead of adding to it.
     */
    private int currentPage;

    private void registerResultReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(resultReceiver, filter);
    }

    /**
     * Called on every outcome (success, failure, or no more data) so neither the refresh nor the
     * load-more indicator is left spinning.
     */
    private void stopRefreshing() {
        if (swipeLayout.isLoadingMore()){
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.isRefreshing()){
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * A missing coupon or an empty id leads to a toast and finish(). onCreate then sees
     * isFinishing() and skips initViews, which would otherwise dereference the coupon.
     */
    private void readCouponFromIntent() {
        coupon = (CouponBean)getIntent().getSerializableExtra("coupon");
        if (coupon == null || !CommonUtils.isNotEmpty(coupon.getId())) {
            CommonUtils.showToast(activity, "优惠券信息失效！");
            finish();
        }
    }

    private void initViews() {
        topbar = (SimpleTopbar)findViewById(R.id.topbar);
        topbar.init(activity);
        swipeLayout = (SwipeToLoadLayout)findViewById(R.id.swip_to_load);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        goodsListView = (ListView)swipeLayout.findViewById(R.id.swipe_target);
        goodsAdapter = new CouponGoodsAdapter(activity, goodsList, coupon.getPrice(),coupon.getId());
        goodsListView.setAdapter(goodsAdapter);
        swipeLayout.setRefreshing(true);
        couponTipView = (TextView)findViewById(R.id.coupontip);
        // Builds the threshold tip from the coupon as "满 price_range 减 price", with both amounts
        // passed through PriceFormatter.
        couponTipView.setText("满"+ PriceFormatter.format(coupon.getPrice_range())+"减"
                + PriceFormatter.format(coupon.getPrice()));
        emptyView = findViewById(R.id.empty_view);
    }

    public static void start(Context context, CouponBean coupon) {
        Intent intent = new Intent(context, CouponToGoodsActivity.class);
        intent.putExtra("coupon", coupon);
        context.startActivity(intent);
    }

    /**
     * Set when a reply has a null or empty list. It blocks further requests until onRefresh clears
     * it.
     */
    private boolean noMoreData = false;

    private void loadGoodsPage() {
        if (!noMoreData) {
            // Pages are 1-based with 20 items each. For example, after two pages have loaded, this
            // requests page=3&num=20.
            String url = ApiUrls.appendCommonParams(activity, ApiUrls.getCouponGoodsUrl())+"&id="+coupon.getId()+"&page="+(currentPage+1)+"&num=20" ;
            LogUtils.log("url:" + url);
            activity.request(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    stopRefreshing();
                    CommonUtils.showToast(activity, "获取优惠券的可用商品列表异常~");
                }

                @Override
                public void onResponse(String response) throws Exception {
                    stopRefreshing();
                    Gson gson = new Gson();
                    CouponGoodsListbean result = gson.fromJson(response, CouponGoodsListbean.class);
                    if (result != null) {
                        ArrayList<ProductBean> lists = result.getLists();
                        if (lists != null && lists.size() > 0) {
                            // The first page replaces whatever was shown before, so a refresh does
                            // not duplicate items.
                            if (currentPage == 0) {
                                goodsList.clear();
                            }
                            goodsList.addAll(lists);
                            currentPage++;
                            // The last visible row is read before the adapter is notified. On
                            // later pages the list scrolls one row past it to reveal the new
                            // items. This is skipped on the first page (currentPage is now 1) and
                            // when no row is visible (-1).
                            int last = goodsListView.getLastVisiblePosition();
                            goodsAdapter.notifyDataSetChanged(goodsList);
                            if (last != -1 && last < goodsList.size() && currentPage != 1) {
                                goodsListView.smoothScrollToPosition(last + 1);
                            }
                        }else {
                            // An empty first page clears stale items. Any empty page, first or
                            // later, marks the end of the data.
                            if (currentPage == 0) {
                                goodsList.clear();
                                goodsAdapter.notifyDataSetChanged(goodsList);
                            }
                            noMoreData = true;
                        }
                    }

                    // Runs after every response, including one that parses to null, so the empty
                    // view always follows the current list size.
                    if (goodsList.size() > 0){
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // No request is sent once the end is reached. The indicator is stopped and the finish
            // string is shown instead.
            stopRefreshing();
            CommonUtils.showToast(activity, getString(R.string.finish));
        }
    }

    // Closes this screen once a payment or exchange has completed elsewhere
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-empty "msg" extra is shown as a toast before the screen closes.
            hideLoading();
            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(CouponToGoodsActivity.this, msg);
            }

            // The filter admits only these three actions, so every broadcast delivered here ends
            // the activity.
            switch (intent.getAction()) {
                case "ACTION_EXCHANGE_SUCCESS":
                case "REFRESH_PRODUCT":
                case "PAY_SUCCESS":
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_coupontogoods);
        readCouponFromIntent();
        // readCouponFromIntent may already have called finish(). Returning here leaves the views
        // unbuilt and the receiver unregistered.
        if (isFinishing()) {
            return;
        }
        initViews();
        registerResultReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onCreate returned early, the receiver was never registered, and unregisterReceiver
        // throws IllegalArgumentException. The empty catch swallows that.
        try {
            unregisterReceiver(resultReceiver);
        } catch (Exception e){}
    }

    @Override
    public void onLoadMore() {
        loadGoodsPage();
    }

    @Override
    public void onRefresh() {
        // Restarts paging from the first page and clears the end flag, so a refresh always sends a
        // new request.
        currentPage = 0;
        noMoreData = false;
        loadGoodsPage();

    }
}

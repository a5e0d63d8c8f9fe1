/*
 * Shows one of two paged lists fetched with status=3, chosen once from the "type" intent extra:
 * coupons through CouponAdapter when the extra is TYPE_EXPIRED or absent, and exchange goods
 * through ExchangeGoodsAdapter for any other value. Pull-to-refresh resets the chosen list's page
 * and total counters and loads page one. Load-more asks for the next page of 20. Each mode keeps
 * its own page counter, server total and accumulated list, and only the adapter for the active
 * mode is created. Every response or failure ends by stopping whichever refresh or load-more
 * indicator is running.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.coupon.CouponAdapter;
import com.elnovia.android.adapter.coupon.ExchangeGoodsAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.CouponListBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

public class MyOvertimeActivity extends ImmesionThemeActivity implements OnRefreshListener,OnLoadMoreListener {
    /**
     * Values for the "type" extra; readTypeExtra only tests for TYPE_EXPIRED, so every other value
     * selects the activated-goods mode.
     */
    public static final int TYPE_EXPIRED = 0,TYPE_ACTIVATED=1;
    MyOvertimeActivity activity;
    SwipeToLoadLayout swipeLayout;
    ExchangeGoodsAdapter activatedAdapter;
    CouponAdapter expiredAdapter;
    ListView listView;
    ViewGroup emptyView;
    boolean expiredMode;
    /**
     * Page counts pages already appended, so 0 means none and the next request is page 1. Total
     * comes from the first page's response, and 0 means not yet known, which keeps the end-of-list
     * check off.
     */
    int expiredPage=0,expiredTotal=0;
    ArrayList<CouponBean> expiredCoupons=new ArrayList<>();
    int activatedPage=0,activatedTotal=0;
    ArrayList<ExchangeGoodsBean> activatedGoods=new ArrayList<>();
    private void readTypeExtra(){
        Intent intent=getIntent();
        int type=intent.getIntExtra("type",TYPE_EXPIRED);
        expiredMode=(type==TYPE_EXPIRED);
    }
    private void initViews(){
        emptyView=findViewById(R.id.empty_view);
        SimpleTopbar topbar=findViewById(R.id.topbar);
        topbar.init(activity);
        TextView tipText=findViewById(R.id.tiptext);
        tipText.setText(expiredMode?"已失效优惠券":"已失效激活券");
        tipText.setTextSize(16f);

        swipeLayout=findViewById(R.id.swip_to_load);
        listView=swipeLayout.findViewById(R.id.swipe_target);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        // Only the adapter for the current mode is created, so the other adapter field stays null
        // and must not be used in that mode.
        listView.setAdapter(expiredMode?(expiredAdapter=new CouponAdapter(activity,null)):(activatedAdapter=new ExchangeGoodsAdapter(activity,null)));
        // Both listeners are set before the refreshing state is turned on, so a refresh reported
        // by the layout reaches onRefresh; onCreate starts no request of its own.
        swipeLayout.setRefreshing(true);
    }
    @Override
    public void onRefresh() {
        // Resetting both counters to 0 makes the next load request page 1 and disables the
        // end-of-list guard. The old items stay on screen until a non-empty first page arrives and
        // clears them.
        if(expiredMode) {
            expiredPage = 0;
            expiredTotal = 0;
            loadExpiredCoupons();
        }else{
            activatedPage = 0;
            activatedTotal = 0;
            loadActivatedGoods();
        }
    }
    /**
     * type should be TYPE_EXPIRED or TYPE_ACTIVATED; any value other than TYPE_EXPIRED opens the
     * activated-goods list.
     */
    public static void start(BaseActivity context,int type) {
        Intent intent = new Intent(context, MyOvertimeActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    private void loadExpiredCoupons(){
        // Ends paging once the list holds at least the server total. For example, with a total of
        // 45 and 20 per page, three loads give 20, 40, then 45 items; a fourth load-more finds 45
        // >= 45, shows the finish toast and sends no request.
        if(expiredCoupons.size()>=expiredTotal&&expiredTotal!=0){
            stopRefreshing();
            CommonUtils.showToast(activity,getString(R.string.finish));
        }else{
            String url = ApiUrls.getCouponListUrl();
            url = ApiUrls.buildUrl(activity, url);
            url = url + "&status=3";
            // The server page is one-based, so with 2 pages already loaded this asks for page=3.
            String page = (expiredPage + 1) + "";
            String num = 20 + "";
            url = url + "&page=" + page + "&num=" + num;
            activity.requestInternal(url,
                    new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            stopRefreshing();
                            CommonUtils.showToast(activity,"我的优惠券数据获取异常！");
                        }
                        @Override
                        public void onResponse(String response) throws Exception {
                            // Runs before parsing, so the indicator stops whether the call came
                            // from refresh or load-more, even if parsing then throws.
                            stopRefreshing();
                            Gson gson = new Gson();
                            CouponListBean listBean = gson.fromJson(response, CouponListBean.class);
                            if (listBean != null) {
                                ArrayList<CouponBean> lists = listBean.getLists();
                                if (lists != null && lists.size() > 0) {
                                    // A first page replaces the old list and fixes the total used
                                    // by the end-of-list guard.
                                    if (expiredPage == 0) {
                                        expiredCoupons.clear();
                                        expiredTotal = CommonUtils.parseInt(listBean.getS3());
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    expiredCoupons.addAll(lists);
                                    expiredPage++;
                                    // The last visible row is read before the adapter is
                                    // refreshed. On later pages the list then scrolls one row past
                                    // it to bring the first appended row into view; for example,
                                    // if row 19 was visible, it scrolls to row 20.
                                    int scrollPosition = listView.getLastVisiblePosition();
                                    expiredAdapter.notifyDataSetChanged(expiredCoupons);
                                    if (scrollPosition != -1 && scrollPosition < expiredCoupons.size() && expiredPage != 1) {
                                        listView.smoothScrollToPosition(scrollPosition + 1);
                                    }
                                } else {
                                    // An empty first page clears the list and shows the empty
                                    // view. An empty later page changes nothing, and a null parse
                                    // result is ignored.
                                    if (expiredPage == 0) {
                                        expiredCoupons.clear();
                                        expiredAdapter.notifyDataSetChanged(expiredCoupons);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }, null, CacheMode.NO_CACHE, null, true);
        }
    }
    private void loadActivatedGoods(){
        // Uses the same guard, paging and scroll handling as loadExpiredCoupons, but the total
        // comes from getC3 and the empty view is neither shown nor hidden.
        if(activatedGoods.size()>=activatedTotal&&activatedTotal!=0){
            stopRefreshing();
            CommonUtils.showToast(activity,getString(R.string.finish));
        }else{
            String url = ApiUrls.getExchangeGoodsListUrl();
            url = ApiUrls.buildUrl(activity, url);
            url = url + "&status=3";
            String page = (activatedPage + 1) + "";
            String num = 20 + "";
            url = url + "&page=" + page + "&num=" + num;
            activity.requestInternal(url,
                    new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            stopRefreshing();
                            CommonUtils.showToast(activity,"我的激活券数据获取异常");
                        }
                        @Override
                        public void onResponse(String response) throws Exception {
                            stopRefreshing();
                            Gson gson = new Gson();
                            ExchangeGoodsListBean listBean = gson.fromJson(response, ExchangeGoodsListBean.class);
                            if (listBean != null) {
                                ArrayList<ExchangeGoodsBean> lists = listBean.getLists();
                                if (lists != null && lists.size() > 0) {
                                    if (activatedPage == 0) {
                                        activatedGoods.clear();
                                        activatedTotal = CommonUtils.parseInt(listBean.getC3());
                                    }
                                    activatedGoods.addAll(lists);
                                    activatedPage++;
                                    int scrollPosition = listView.getLastVisiblePosition();
                                    activatedAdapter.notifyDataSetChanged(activatedGoods);
                                    if (scrollPosition != -1 && scrollPosition < activatedGoods.size() && activatedPage != 1) {
                                        listView.smoothScrollToPosition(scrollPosition + 1);
                                    }
                                } else {
                                    if (activatedPage == 0) {
                                        activatedGoods.clear();
                                        activatedAdapter.notifyDataSetChanged(activatedGoods);
                                    }
                                }
                            }
                        }
                    }, null, CacheMode.NO_CACHE, null, true);
        }
    }
    /**
     * Both indicators are checked because one response callback serves both refresh and load-more
     * requests.
     */
    private void stopRefreshing() {
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initViews, which passes it to the top bar and the adapter.
        activity=this;
        setContentView(R.layout.activity_myovertime);

        readTypeExtra();
        initViews();
    }

    @Override
    public void onLoadMore() {
        if(expiredMode) {
            loadExpiredCoupons();
        }else{
            loadActivatedGoods();
        }
    }
}

/*
 * Shows the user's coupons and activation vouchers in two tabs, each a SwipeToLoadLayout whose
 * header holds an unused list, a used list, an expired-items link and an empty view. Pulling to
 * refresh, or calling setRefreshing(true) in code, runs two network loads per tab; their callbacks
 * fill the header adapters, show or hide each section, update the tab titles and then recompute
 * the empty view. A broadcast receiver registered in onCreate and removed in onDestroy switches
 * tabs and starts refreshes after coupon, exchange or payment events. onCreate must set
 * hostActivity and read the intent before initViews, because initViews uses both.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.coupon.CouponAdapter;
import com.elnovia.android.adapter.coupon.ExchangeGoodsAdapter;
import com.elnovia.android.api.coupon.CouponApi;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.CouponListBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.coupon.ExchangeDialog;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class MyCardsActivity extends ImmesionThemeActivity {
    /**
     * Set to this in onCreate and used as the Context for the topbar, inflation, adapters and
     * dialogs, so it must be assigned before initViews runs.
     */
    MyCardsActivity hostActivity;
    SimpleTopbar topbar;
    ChooseTabView tabView;

    SwipeToLoadLayout couponSwipeLayout, exchangeSwipeLayout;
    ListView couponListView, exchangeListView;
    /**
     * 0 is the coupon tab and 1 the activation tab; it starts from the "index" extra, changes when
     * the user picks a tab, and the load callbacks read it to decide which empty view to
     * recompute.
     */
    int tabIndex;
    ViewGroup couponEmptyView, exchangeEmptyView;
    View exchangeButton, couponUnusedLayout, couponUsedLayout, couponOverdueLayout;
    NoScrollListView couponUsedList, couponUnusedList;
    CouponAdapter couponUnusedAdapter, couponUsedAdapter, couponListAdapter;
    ExchangeGoodsAdapter exchangeUnusedAdapter, exchangeUsedAdapter, exchangeListAdapter;
    View exchangeUnusedLayout, exchangeUsedLayout, exchangeOverdueLayout;
    NoScrollListView exchangeUsedList, exchangeUnusedList;

    ExchangeDialog exchangeDialog;
    /**
     * Every broadcast first hides the loading view and toasts any non-empty "msg" extra, then acts
     * on its action.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadingView();
            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(MyCardsActivity.this, msg);
            }
            // Each action added in registerActionReceiver has a case here, so the filter and this
            // switch must change together.
            switch (intent.getAction()) {
                case "ACTION_GET_COUPON":
                    // After a coupon is claimed the coupon tab is selected and refreshed;
                    // setRefreshing(true) is how the refresh listener, and so the loads, get
                    // started.
                    tabView.update(0);
                    couponSwipeLayout.setRefreshing(true);
                    break;
                case "ACTION_EXCHANGE_SUCCESS":
                    tabView.update(1);
                    exchangeSwipeLayout.setRefreshing(true);
                    break;
                // Payment and product changes can affect both tabs, so both lists are refreshed.
                case "PAY_SUCCESS":
                case "REFRESH_PRODUCT":
                    couponSwipeLayout.setRefreshing(true);
                    exchangeSwipeLayout.setRefreshing(true);
                    break;
            }
        }
    };

    private void readIntent() {
        Intent intent = getIntent();
        // With no extra, the coupon tab (0) opens first.
        tabIndex = intent.getIntExtra("index", 0);
    }

    /**
     * index picks the opening tab: 0 for coupons, 1 for activation vouchers.
     */
    public static void start(Context ctx, int index) {
        Intent intent = new Intent(ctx, MyCardsActivity.class);
        intent.putExtra("index", index);
        ctx.startActivity(intent);
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(hostActivity);
        tabView = findViewById(R.id.choosetab);
        couponSwipeLayout = findViewById(R.id.couponlayout);
        exchangeSwipeLayout = findViewById(R.id.exchangelayout);
        couponSwipeLayout.setOnLoadMoreListener(couponLoadMoreListener);
        couponSwipeLayout.setOnRefreshListener(couponRefreshListener);
        exchangeSwipeLayout.setOnLoadMoreListener(exchangeLoadMoreListener);
        exchangeSwipeLayout.setOnRefreshListener(exchangeRefreshListener);
        // Both layouts give their list the same swipe_target id, so each lookup must be scoped to
        // its own layout rather than to the activity.
        couponListView = couponSwipeLayout.findViewById(R.id.swipe_target);
        exchangeListView = exchangeSwipeLayout.findViewById(R.id.swipe_target);

        View couponHeaderView = LayoutInflater.from(hostActivity).inflate(R.layout.head_mycoupon, null);
        initCouponHeader(couponHeaderView);
        View exchangeHeaderView = LayoutInflater.from(hostActivity).inflate(R.layout.head_myexchange, null);
        initExchangeHeader(exchangeHeaderView);

        // Headers are added before setAdapter, which older ListView versions require, and the
        // visible content sits in these headers rather than in the list rows.
        couponListView.addHeaderView(couponHeaderView);
        exchangeListView.addHeaderView(exchangeHeaderView);

        // Starts the first load of both tabs at once, so switching tabs later shows data that is
        // already loaded.
        couponSwipeLayout.setRefreshing(true);
        exchangeSwipeLayout.setRefreshing(true);

        // tabIndex is passed as the starting selection; the listener keeps exactly one swipe
        // layout visible and recomputes that tab's empty view.
        tabView.init(new String[]{"优惠券", "激活券"}, new ChooseTabView.OnItemChooseListener() {
            @Override
            public void onChoose(int index) {
                tabIndex = index;
                couponSwipeLayout.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
                exchangeSwipeLayout.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
                updateEmptyState(tabIndex);
            }
        }, tabIndex);

        // The outer list adapters start with no data; the rows the user sees come from the
        // NoScrollListView adapters built in the header methods.
        couponListView.setAdapter(couponListAdapter = new CouponAdapter(hostActivity, null));
        exchangeListView.setAdapter(exchangeListAdapter = new ExchangeGoodsAdapter(hostActivity, null));
    }

    /**
     * A tab counts as empty only when both its unused and used sections are GONE; the expired link
     * is not considered. For example, no unused coupons but two used ones keeps couponUsedLayout
     * visible, so the empty view is hidden. Any other index changes nothing.
     */
    private synchronized void updateEmptyState(int tabindex) {
        if (tabindex == 0) {
            if (couponUnusedLayout.getVisibility() == View.GONE && couponUsedLayout.getVisibility() == View.GONE) {
                couponEmptyView.setVisibility(View.VISIBLE);
            } else {
                couponEmptyView.setVisibility(View.GONE);
            }
        } else if (tabindex == 1) {
            if (exchangeUnusedLayout.getVisibility() == View.GONE && exchangeUsedLayout.getVisibility() == View.GONE) {
                exchangeEmptyView.setVisibility(View.VISIBLE);
            } else {
                exchangeEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void initCouponHeader(View headerView) {
        couponEmptyView = headerView.findViewById(R.id.c_empty_view);
        couponUnusedLayout = headerView.findViewById(R.id.unuselayout);
        couponUsedLayout = headerView.findViewById(R.id.usedlayout);
        couponOverdueLayout = headerView.findViewById(R.id.overdatelayout);
        // The expired link stays hidden until loadUnusedCoupons sees a positive s3 count.
        couponOverdueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TYPE_EXPIRED opens the coupon variant of MyOvertimeActivity. The activation
                // header passes TYPE_ACTIVATED.
                MyOvertimeActivity.start(hostActivity, MyOvertimeActivity.TYPE_EXPIRED);
            }
        });
        couponUsedList = headerView.findViewById(R.id.usedList);
        couponUnusedList = headerView.findViewById(R.id.unuselist);
        // Unused and used coupons each get their own adapter, so the two loads can fill their
        // sections independently.
        couponUnusedList.setAdapter(couponUnusedAdapter = new CouponAdapter(hostActivity, null));
        couponUsedList.setAdapter(couponUsedAdapter = new CouponAdapter(hostActivity, null));
    }

    private void initExchangeHeader(View headerView) {
        exchangeEmptyView = headerView.findViewById(R.id.e_empty_view);
        exchangeButton = headerView.findViewById(R.id.exchange);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing and dropping any earlier dialog first means at most one exchange
                // dialog is showing at a time.
                if (null != exchangeDialog) {
                    exchangeDialog.dismiss();
                    exchangeDialog = null;
                }

                exchangeDialog = new ExchangeDialog(hostActivity);
                exchangeDialog.show();
            }
        });

        exchangeUnusedLayout = headerView.findViewById(R.id.unuselayout);
        exchangeUsedLayout = headerView.findViewById(R.id.usedlayout);
        exchangeOverdueLayout = headerView.findViewById(R.id.overdatelayout);
        exchangeOverdueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOvertimeActivity.start(hostActivity, MyOvertimeActivity.TYPE_ACTIVATED);
            }
        });
        exchangeUsedList = headerView.findViewById(R.id.usedList);
        exchangeUnusedList = headerView.findViewById(R.id.unuselist);
        exchangeUnusedList.setAdapter(exchangeUnusedAdapter = new ExchangeGoodsAdapter(hostActivity, null));
        exchangeUsedList.setAdapter(exchangeUsedAdapter = new ExchangeGoodsAdapter(hostActivity, null));
    }


    /**
     * Must be registered only once per activity, since onDestroy unregisters it only once.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        filter.addAction("ACTION_GET_COUPON");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Paging is not used; load-more just stops the indicator right away so the layout does not
     * stay stuck in loading state.
     */
    OnLoadMoreListener couponLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            finishLoading(couponSwipeLayout);
        }
    };

    /**
     * Both coupon requests run in parallel and their callbacks can come back in either order,
     * which is why each one ends with updateEmptyState.
     */
    OnRefreshListener couponRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            couponPage = 0;
            couponOffset = 0;
            loadUnusedCoupons();
            loadUsedCoupons();
        }
    };

    int couponPage = 0, couponOffset = 0;

    OnLoadMoreListener exchangeLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            finishLoading(exchangeSwipeLayout);
        }
    };

    OnRefreshListener exchangeRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            exchangePage = 0;
            exchangeOffset = 0;
            loadUnusedExchangeGoods();
            loadUsedExchangeGoods();
        }
    };

    int exchangePage = 0, exchangeOffset = 0;


    /**
     * Clears only the states that are active, so it can be called from any callback whether it was
     * a refresh or a load-more.
     */
    private void finishLoading(SwipeToLoadLayout mSwipeToLoadLayout) {
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * Besides the unused list, this response carries the counts for the coupon tab title (s1) and
     * the expired link (s3); on success it does not stop the refresh indicator, which is left to
     * the used-coupon response or a failure.
     */
    private void loadUnusedCoupons() {
        CouponApi.getUnusedCoupons(hostActivity, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                finishLoading(couponSwipeLayout);
            }

            @Override
            public void onResponse(String responseData) throws Exception {
                // Gson returns null for an empty body, which the null checks below handle by
                // hiding the section.
                CouponListBean couponListBean = new Gson().fromJson(responseData, CouponListBean.class);
                boolean visible = false;
                if (null != couponListBean) {
                    ArrayList<CouponBean> couponBeans = couponListBean.getLists();
                    // An empty or missing list leaves the adapter's old rows in place but hides
                    // the whole section, so the stale rows are never shown.
                    if (null != couponBeans && couponBeans.size() > 0) {
                        visible = true;
                        couponUnusedAdapter.notifyDataSetChanged(couponBeans);
                    }
                }
                couponUnusedLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (null != couponListBean) {
                    // The count is shown only when it is above zero; an s1 of 3 gives the title
                    // followed by "(3)", while 0 gives the plain title.
                    tabView.setTitle(0, CommonUtils.toInt(couponListBean.getS1()) > 0 ? "优惠券(" + CommonUtils.toInt(couponListBean.getS1()) + ")" : "优惠券");
                    couponOverdueLayout.setVisibility(CommonUtils.toInt(couponListBean.getS3()) > 0 ? View.VISIBLE : View.GONE);
                }

                updateEmptyState(tabIndex);
            }
        });
    }

    private void loadUsedCoupons() {
        CouponApi.getUsedCoupons(hostActivity, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                finishLoading(couponSwipeLayout);
            }

            @Override
            public void onResponse(String responseData) throws Exception {
                // The used-coupon response is the one that ends the coupon tab's refresh on
                // success, even if the unused request is still pending.
                finishLoading(couponSwipeLayout);
                CouponListBean couponListBean = new Gson().fromJson(responseData, CouponListBean.class);
                boolean visible = false;
                if (null != couponListBean) {
                    ArrayList<CouponBean> couponBeans = couponListBean.getLists();
                    if (null != couponBeans && couponBeans.size() > 0) {
                        visible = true;
                        couponUsedAdapter.notifyDataSetChanged(couponBeans);
                    }
                }
                couponUsedLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

                updateEmptyState(tabIndex);
            }
        });
    }

    private void loadUnusedExchangeGoods() {
        CouponApi.getUnusedExchangeGoods(hostActivity, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                finishLoading(exchangeSwipeLayout);
            }

            @Override
            public void onResponse(String responseData) throws Exception {
                // Here it is the unused response that ends the exchange tab's refresh on success,
                // unlike the coupon tab, where the used response does.
                finishLoading(exchangeSwipeLayout);
                ExchangeGoodsListBean exchangeGoodsListBean = new Gson().fromJson(responseData, ExchangeGoodsListBean.class);
                boolean visible = false;
                if (null != exchangeGoodsListBean) {
                    ArrayList<ExchangeGoodsBean> goodsBeans = exchangeGoodsListBean.getLists();
                    if (null != goodsBeans && goodsBeans.size() > 0) {
                        exchangeUnusedAdapter.notifyDataSetChanged(goodsBeans);
                        visible = true;
                    }
                }
                exchangeUnusedLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (null != exchangeGoodsListBean) {
                    // Same rule as the coupon title, using c1 for the activation count and c3 for
                    // the expired link.
                    tabView.setTitle(1, CommonUtils.toInt(exchangeGoodsListBean.getC1()) > 0 ? "激活券(" + CommonUtils.toInt(exchangeGoodsListBean.getC1()) + ")" : "激活券");
                    exchangeOverdueLayout.setVisibility(CommonUtils.toInt(exchangeGoodsListBean.getC3()) > 0 ? View.VISIBLE : View.GONE);
                }

                updateEmptyState(tabIndex);
            }
        });
    }

    private void loadUsedExchangeGoods() {
        CouponApi.getUsedExchangeGoods(hostActivity, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                finishLoading(exchangeSwipeLayout);
            }

            @Override
            public void onResponse(String responseData) throws Exception {
                // Only the used section changes here; the tab title and the expired link come from
                // the unused response alone.
                ExchangeGoodsListBean exchangeGoodsListBean = new Gson().fromJson(responseData, ExchangeGoodsListBean.class);
                boolean visible = false;
                if (null != exchangeGoodsListBean) {
                    ArrayList<ExchangeGoodsBean> goodsBeans = exchangeGoodsListBean.getLists();
                    if (null != goodsBeans && goodsBeans.size() > 0) {
                        visible = true;
                        exchangeUsedAdapter.notifyDataSetChanged(goodsBeans);
                    }
                }
                exchangeUsedLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

                updateEmptyState(tabIndex);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initViews, because the topbar, inflater and adapters all read
        // hostActivity.
        hostActivity = this;
        setContentView(R.layout.activitity_mycards);
        // tabIndex has to be read before initViews hands it to tabView.init.
        readIntent();
        initViews();
        registerActionReceiver();
        title = "我的卡包";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is ignored so teardown still finishes.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }
}

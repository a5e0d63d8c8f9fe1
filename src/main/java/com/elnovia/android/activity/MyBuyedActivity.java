/*
 * Shows the courses a user has bought under two tabs: paged live products in a pull-to-refresh
 * list, and member courses in a plain list. A tab index decides which list and which indicator are
 * visible, and the empty view follows the selected tab's empty flag. The index comes from the
 * launching intent or from tapping a tab. Live products are fetched page by page through the swipe
 * layout's refresh and load-more callbacks, while member courses come from a single request made
 * by reload. Broadcasts about payments, exchanges and product changes trigger a reload; the
 * receiver registered in onCreate is unregistered in onDestroy.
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
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.tv.column.ColumnAdapter;
import com.elnovia.android.adapter.live.LiveAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.live.BoughtLiveListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyBuyedActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {

    MyBuyedActivity activity;
    SimpleTopbar topbar;
    TextView liveTab, classTab;
    View liveIndicator, classIndicator;
    SwipeToLoadLayout swipeLayout;
    ListView liveList, columnList;
    LiveAdapter liveAdapter;
    ColumnAdapter columnAdapter;
    /**
     * 0 selects the live tab and 1 the member course tab; any other value from the intent leaves
     * both tabs unselected, shows the class indicator and hides both lists.
     */
    int tabIndex;
    /**
     * Starts null and is set from the first non-empty live response; later pages are appended to
     * the same list object.
     */
    ArrayList<ProductBean> liveProducts;
    ArrayList<ContentBean> columns;
    /**
     * Each flag drives the shared empty view, but only while its own tab is selected.
     */
    boolean liveEmpty, columnEmpty;
    /**
     * Number of live pages loaded so far; requests ask for page + 1, so 0 means nothing is loaded
     * yet and the first request is page 1.
     */
    int page = 0;
    /**
     * Set once a live page comes back with no items; load-more then only shows a finish toast,
     * without a request, until onRefresh clears it.
     */
    boolean reachedEnd;

    /**
     * The initial tab travels as the "index" extra, which readTabIndex reads back with a default
     * of 0.
     */
    public static void start(Context context, int initIndex) {
        Intent intent = new Intent(context, MyBuyedActivity.class);
        intent.putExtra("index", initIndex);
        context.startActivity(intent);
    }

    private void readTabIndex() {
        tabIndex = getIntent().getIntExtra("index", 0);
    }

    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.init(activity);

        liveTab = (TextView) findViewById(R.id.livetext);
        liveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabIndex = 0;
                updateTabs();
            }
        });
        classTab = (TextView) findViewById(R.id.classtext);
        classTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabIndex = 1;
                updateTabs();
            }
        });
        liveIndicator = findViewById(R.id.line1);
        classIndicator = findViewById(R.id.line2);

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        liveList = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        columnList = (ListView) findViewById(R.id.listview);
        // liveProducts and columns are still null here; the adapters receive the real lists later
        // through notifyDataSetChanged.
        liveAdapter = new LiveAdapter(activity, liveProducts);
        liveList.setAdapter(liveAdapter);
        columnAdapter = new ColumnAdapter(activity, columns);
        columnList.setAdapter(columnAdapter);

        updateTabs();
    }

    private void updateTabs() {
        liveTab.setSelected(tabIndex == 0);
        classTab.setSelected(tabIndex == 1);
        liveIndicator.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        classIndicator.setVisibility(tabIndex == 0 ? View.GONE : View.VISIBLE);

        // Both state updates run, but each only changes the empty view when its own tab is
        // selected, so the empty view ends up matching the current tab.
        updateLiveState();
        updateColumnState();

        swipeLayout.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        columnList.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybuyed);
        activity = this;

        // The tab index must be read before initViews, whose updateTabs call uses it; reload comes
        // after initViews because it needs swipeLayout.
        readTabIndex();
        initViews();
        registerUpdateReceiver();
        reload();

        pageTitle = "我购买的课程";
    }

    private void loadLiveProducts() {
        if (!reachedEnd) {
            String url = ApiUrls.appendCommonParams(activity, ApiUrls.getBoughtLivesUrl());
            // Example: with page 0 this requests page=1&num=20; after two non-empty pages it
            // requests page=3.
            url += "&page=" + (page + 1) + "&num=20";
            LogUtils.debug("url:" + url);
            // REQUEST_FAILED_READ_CACHE makes OkGo fall back to its cached response when the
            // network request fails.
            requestWithCache(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    stopRefreshing();
                    CommonUtils.showToast(activity, "获取我购买的直播课失败~");
                }

                @Override
                public void onResponse(String response) throws Exception {
                    stopRefreshing();
                    // A first page is assumed empty and the flag is cleared below only if items
                    // arrive; on later pages an empty result leaves the flag as it was.
                    if (page == 0) {
                        liveEmpty = true;
                    }
                    BoughtLiveListBean boughtLiveListBean = new Gson().fromJson(response, BoughtLiveListBean.class);
                    if (null != boughtLiveListBean) {
                        ArrayList<ProductBean> lists = boughtLiveListBean.getLists();
                        if (null != lists && lists.size() > 0) {
                            liveEmpty = false;
                            if (page == 0) {
                                // The first page replaces the list with the parsed one, so a
                                // refresh drops rows from earlier pages.
                                liveProducts = lists;
                            } else {
                                liveProducts.addAll(lists);
                            }
                            // Read before the adapter is notified, so it refers to the rows shown
                            // before the append; for example, if row 19 was the last visible, the
                            // list scrolls to row 20, the first new row.
                            int lastVisibleItem = liveList.getLastVisiblePosition();
                            liveAdapter.notifyDataSetChanged(liveProducts);
                            // after appending a page, move on past the last item that was visible
                            if (page != 0 && lastVisibleItem != 0) {
                                liveList.smoothScrollToPosition(lastVisibleItem + 1);
                            }
                            // Only pages that returned items advance the counter, so an empty page
                            // is not counted.
                            page++;
                        } else {
                            reachedEnd = true;
                        }
                    }

                    updateLiveState();
                }
            }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
        } else {
            // Both indicators are stopped here too, since this branch sends no request whose
            // callback would stop them.
            stopRefreshing();
            CommonUtils.showToast(activity, getString(R.string.finish));
        }
    }

    private void loadColumns() {
        String url = ApiUrls.appendCommonParams(activity, ApiUrls.getBoughtMemberCoursesUrl());
        LogUtils.debug("url：" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取我购买的会员课失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                // Assumed empty until a non-empty lists array parses; a failed request never
                // reaches this point, so the previous flag and list stay as they were.
                columnEmpty = true;
                JSONTokener tokener = new JSONTokener(response);
                // The response must be a JSON object, and its error field is read as a string;
                // only "0" counts as success.
                JSONObject obj = (JSONObject) tokener.nextValue();
                String error = obj.optString("error");
                if ("0".equals(error)) {
                    JSONArray lists = obj.optJSONArray("lists");

                    if (null != lists) {
                        ArrayList<ContentBean> appendRes = new Gson().fromJson(lists.toString(), new TypeToken<ArrayList<ContentBean>>() {
                        }.getType());
                        if (null != appendRes) {
                            // The whole list is replaced on every response; this request carries
                            // no page parameter.
                            columns = appendRes;
                            if (null != columns && columns.size() > 0) {
                                columnEmpty = false;
                                columnAdapter.notifyDataSetChanged(columns);
                            }
                        }
                    }
                }
                updateColumnState();
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // LIVE_FINISH only shows the refresh indicator, while the other three actions also
            // refetch member courses.
            switch (action) {
                case "ACTION_EXCHANGE_SUCCESS":
                case "REFRESH_PRODUCT":
                    reload();
                    break;
                case "LIVE_FINISH":
                    swipeLayout.setRefreshing(true);
                    break;
                case "PAY_SUCCESS":
                    reload();
                    break;
            }
        }
    };

    private void reload() {
        // Shows the refresh indicator and fetches member courses; live products are fetched only
        // from the onRefresh and onLoadMore callbacks.
        swipeLayout.setRefreshing(true);
        loadColumns();
    }

    private void registerUpdateReceiver() {
        IntentFilter homeUpdate = new IntentFilter();
        homeUpdate.addAction("PAY_SUCCESS");
        homeUpdate.addAction("LIVE_FINISH");
        homeUpdate.addAction("ACTION_EXCHANGE_SUCCESS");
        homeUpdate.addAction("REFRESH_PRODUCT");
        registerReceiver(receiver, homeUpdate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped so that an exception from unregisterReceiver does not escape onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Both indicators are cleared because the same live request serves pull-to-refresh and
     * load-more.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    private void updateColumnState() {
        if (tabIndex == 1) {
            if (columnEmpty) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    private void updateLiveState() {
        if (tabIndex == 0) {
            if (liveEmpty) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadLiveProducts();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging from the first page and clears the end marker, so loading can
        // resume after a previous empty page.
        page = 0;
        reachedEnd = false;
        loadLiveProducts();
    }
}

/*
 * Lists VIP courses in pages of 20 inside a SwipeToLoadLayout. Pull-to-refresh resets pageIndex to
 * 0 and load-more keeps it, and both go through loadData. loadData requests page pageIndex + 1,
 * replaces or appends contentList and advances pageIndex only after a non-empty page. The login,
 * payment and user broadcasts also reset pageIndex and reload the first page.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.index.ContentListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.HttpHelper;

import java.util.ArrayList;

public class TvVipListActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private ContentListAdapter adapter;
    private ArrayList<ContentBean> contentList;
    TvVipListActivity activity;
    private SimpleTopbar topbar;

    /**
     * pageIndex is reset for every action before the switch, so each handled broadcast reloads the
     * list from page 1.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            pageIndex = 0;
            switch (action) {
                case "USER_EXIST":
                    loadData();
                    break;
                case "LOGIN_SUCCESS":
                    loadData();
                    break;
                case "PAY_SUCCESS":
                    loadData();
                    break;
            }
        }
    };

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");

        registerReceiver(receiver, filter);
    }

    /**
     * Clears both indicators, whichever one started the load.
     */
    private void stopLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setTitle("精品课");
        topbar.init(activity);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        // contentList is still null here. The adapter is given the real list later through
        // notifyDataSetChanged.
        adapter = new ContentListAdapter(activity, contentList);
        listView.setAdapter(adapter);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TvVipListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_tvtyperecommend);
        initViews();
        // Shows the refresh indicator at start; the first page then loads through onRefresh.
        swipeLayout.setRefreshing(true);
        pageName = "精品课（永久）列表";
        registerReceivers();
    }

    /**
     * Number of pages loaded so far. Refresh sets it to 0, and each non-empty response adds 1.
     */
    int pageIndex = 0;
    /**
     * Total item count reported by the server, taken from the latest non-empty response.
     */
    int totalCount = 0;

    private void loadData() {
        // Stops further loading once the whole total has been loaded. With a total of 45, pages 1
        // to 3 bring 20, 20 and 5 items, and the fourth call only shows the finish toast. On page
        // 0 the check is skipped, so a refresh always reaches the server.
        if (contentList != null && pageIndex != 0 && contentList.size() >= totalCount) {
            CommonUtils.showToast(activity, getString(R.string.finish));
            stopLoading();
            return;
        }

        String url = ApiUrls.buildUrl(activity,ApiUrls.getVipCourseList());
        url += "&page=" + (pageIndex + 1);
        url += "&num=20";
        LogUtils.log("url:" + url);
        httpGet(url, new HttpHelper.HttpCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                stopLoading();
                Gson gson = new Gson();
                ContentlistListBean bean = gson.fromJson(result,
                        ContentlistListBean.class);

                // An empty or missing page changes nothing, so pageIndex stays and a later load
                // asks for the same page again.
                ArrayList<ContentBean> lists = bean.getLists();
                if (lists != null && lists.size() > 0) {

                    topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                        @Override
                        public void onSlipeToTop() {
                            listView.smoothScrollToPosition(0);
                        }
                    });

                    totalCount = CommonUtils.toInt(bean.getTotal());
                    // Page 0 replaces the list, so a refresh drops old items. Later pages are
                    // appended.
                    if (pageIndex == 0) {
                        contentList = lists;
                    } else {
                        contentList.addAll(lists);
                    }

                    int currentLastPosition = listView.getLastVisiblePosition();
                    adapter.notifyDataSetChanged(contentList);

                    // After appending, the list scrolls one row past the old last visible row so
                    // the new items show.
                    if (currentLastPosition != 0 && pageIndex != 0)
                        listView.smoothScrollToPosition(currentLastPosition + 1);

                    pageIndex++;
                }
            }

            @Override
            public void onFailure(Exception error) {
                // pageIndex is unchanged on failure, so the next pull retries the same page.
                stopLoading();
                CommonUtils.showToast(activity, "获取会员课列表失败~");
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}

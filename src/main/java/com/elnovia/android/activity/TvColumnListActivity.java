/*
 * Shows video columns in a list that supports pull-to-refresh and load-more, fetched page by page
 * through RecommendApi. loadedPages and total hold the paging state: a refresh sets loadedPages to
 * 0 so the next answer replaces the rows, and load-more asks for the next page and appends it.
 * onCreate only marks the layout as refreshing, and loadPage runs from onRefresh and onLoadMore.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.tv.column.ColumnAdapter;
import com.elnovia.android.api.RecommendApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.recommend.RecommendListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * All video columns (全部视频), paged; a column opens its page.
 */
public class TvColumnListActivity extends ImmesionThemeActivity implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private ColumnAdapter adapter;
    /**
     * Shared with the adapter, which is handed this list again after each answer.
     */
    private ArrayList<ContentBean> columns = new ArrayList<>();
    /**
     * Pages appended so far; the next request asks for loadedPages + 1, and the count grows only
     * when a page brings items.
     */
    private int loadedPages = 0;
    /**
     * The item count the server reports, updated by every answer; 0 until the first one arrives.
     */
    private int total = 0;

    /**
     * @param title the list's title, null for "全部视频"
     */
    public static void start(BaseActivity context, String title) {
        Intent intent = new Intent(context, TvColumnListActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvtyperecommend);
        String title = getIntent().getStringExtra("title");
        SimpleTopbar topbar = findViewById(R.id.topbar);
        topbar.setTitle(CommonUtils.isNotEmpty(title) ? title : "全部视频");
        topbar.init(this);
        swipeLayout = findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView = swipeLayout.findViewById(R.id.swipe_target);
        adapter = new ColumnAdapter(this, columns);
        listView.setAdapter(adapter);
        pageName = "全部视频栏目";
        swipeLayout.setRefreshing(true);
    }

    /**
     * Clears both spinners, since either a refresh or a load-more may have started the request.
     */
    private void stopLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    private void loadPage() {
        // For example, with total 25 and 20 rows loaded, page 2 is still requested; at 25 or more
        // only the finish toast shows. A refresh skips this stop because loadedPages is 0.
        if (loadedPages > 0 && columns.size() >= total) {
            CommonUtils.showToast(this, getString(R.string.finish));
            stopLoading();
            return;
        }
        // The next page is requested, so a refresh asks for page 1.
        RecommendApi.getRecommendList(this, "23", "31", loadedPages + 1, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopLoading();
                CommonUtils.showToast(TvColumnListActivity.this, "获取视频栏目失败~");
            }

            @Override
            public void onResponse(String s) throws Exception {
                stopLoading();
                RecommendListBean bean = new Gson().fromJson(s, RecommendListBean.class);
                // An answer that parses to null changes nothing.
                if (bean == null) {
                    return;
                }
                total = CommonUtils.toInt(bean.getTotal());
                // Old rows are dropped only when the first page arrives, so they stay visible
                // while a refresh is running.
                if (loadedPages == 0) {
                    columns.clear();
                }
                // An empty page is neither appended nor counted, so the next load-more asks for
                // the same page again.
                if (bean.getLists() != null && bean.getLists().size() > 0) {
                    columns.addAll(bean.getLists());
                    loadedPages++;
                }
                adapter.notifyDataSetChanged(columns);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadedPages = 0;
        loadPage();
    }

    @Override
    public void onLoadMore() {
        loadPage();
    }
}

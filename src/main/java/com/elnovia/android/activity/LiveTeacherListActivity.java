/*
 * Shows a paged list of live-class teachers below a header view, asking for 20 per request. The
 * page counter starts at 1 and advances only after a page comes back with rows. Pull-to-refresh
 * resets it to 1; a page-1 response replaces the list and later pages are appended. Refresh and
 * load-more both call loadTeachers, whose callback ends the refresh spinner and reports the
 * load-more state to the adapter.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.live.LiveTeacherListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.person.TeacherListBean;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.OkGoHelper;

/**
 * 直播讲师列表
 */

public class LiveTeacherListActivity extends ImmesionThemeActivity {
    private RecyclerView teacherList;
    private SimpleTopbar topbar;
    private LiveTeacherListAdapter adapter;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Next page to request. Only the refresh listener and the success path in loadTeachers change
     * it.
     */
    private int page = 1;
    private int pageSize = 20;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveTeacherListActivity.class);
        context.startActivity(intent);
    }

    private void stopRefreshing() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_teacher_list);
        topbar = findViewById(R.id.topbar);
        topbar.init(activity);
        // A double tap on the top bar jumps the list back to the first item.
        topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
            @Override
            public void onSlipeToTop() {
                teacherList.scrollToPosition(0);
            }
        });
        topbar.setSearchType(1);
        swipeLayout = findViewById(R.id.swip_to_load);
        teacherList = (RecyclerView) swipeLayout.findViewById(R.id.swipe_target);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next response replace the list rather than append to
                // it.
                page = 1;
                loadTeachers();
            }
        });
        // 设定adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        teacherList.setLayoutManager(layoutManager);
        adapter = new LiveTeacherListAdapter(this);
        adapter.bindToRecyclerView(teacherList);
        // Inflated without a parent, so layout_ attributes on the header's root view are not
        // applied.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_live_teacher_list, null);
        adapter.addHeaderView(headView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The request uses the current page, which the last successful load already advanced.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadTeachers();
            }
        }, teacherList);
        // Loads page 1 when the screen opens.
        loadTeachers();
    }

    public void loadTeachers() {
        // Page and size are appended as the page and num parameters, for example page=3 and num=20
        // on the third request.
        String url = ApiUrls.buildUrl(activity, ApiUrls.TEACHER_LIST_URL + "&page=" + page + "&num=" + pageSize);
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                stopRefreshing();
                // Only a load-more in progress is marked failed; a failed refresh just stops its
                // spinner.
                if (adapter.isLoading()) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response) throws Exception {
                TeacherListBean bean = new Gson().fromJson(response, TeacherListBean.class);
                // A null bean or a non-zero error leaves the list and page unchanged, and marks a
                // running load-more as failed, so a tap on the footer asks for the page again.
                if (bean != null && bean.getError() == 0) {
                    // A successful but empty page means there is nothing more, so the footer
                    // switches to its end state and page stays unchanged.
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        if (page == 1) {
                            adapter.setNewData(bean.getData());
                        } else {
                            adapter.addData(bean.getData());
                        }
                        adapter.loadMoreComplete();
                        // Example: after page 1 returns rows, page becomes 2, so the next
                        // load-more sends page=2&num=20.
                        page = page + 1;
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else if (adapter.isLoading()) {
                    adapter.loadMoreFail();
                }
                // Runs after any parsed reply, whatever its result, so a pull-to-refresh spinner
                // is ended.
                stopRefreshing();
            }
        });
    }
}

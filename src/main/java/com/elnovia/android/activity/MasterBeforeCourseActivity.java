/*
 * Shows a paged, vertically scrolling list of courses fetched over HTTP. Pull-to-refresh reloads
 * from the first page, and load-more appends the next one. The refresh listener and the broadcast
 * receiver both lead into loadCourses, which uses the shared page counter to build the URL. Its
 * callbacks read the same counter to decide whether to replace or append the adapter's rows.
 * Tapping a row opens MasterTvColumnActivity for that row's jiemu, if it has one.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.master.MasterBeforeStudyCourseAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.master.MasterBeforeStudyCourseBean;
import com.elnovia.android.databinding.MasterBeforeCourseBinding;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class MasterBeforeCourseActivity extends ImmesionThemeActivity {

    public MasterBeforeCourseBinding binding;
    public MasterBeforeStudyCourseAdapter courseAdapter;
    /**
     * One-based page for the next request. onRefresh resets it to 1, onLoadMore raises it before
     * fetching, and a failed load-more steps it back.
     */
    public int page = 1;

    public static void start(Context context) {
        Intent starter = new Intent(context, MasterBeforeCourseActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_master_before_course);
        binding.titleBar.init(this);

        courseAdapter = new MasterBeforeStudyCourseAdapter(context);
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadCourses();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is raised before the request so the callbacks see the page being
                // answered. For example, after pages 1 and 2 have loaded, this asks for page 3.
                page++;
                loadCourses();
            }
        });

        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MasterBeforeStudyCourseBean.DataBean item = courseAdapter.getItem(i);
                // A row without a jiemu ignores taps instead of opening the column screen.
                if (item.getJiemu() != null){
                    MasterTvColumnActivity.startByJiemuId(baseActivity, item.getJiemu().getId());
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setAdapter(courseAdapter);

        registerActionReceiver();

        loadCourses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered. The exception is ignored
        // so teardown carries on.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {

        }
    }

    public void loadCourses() {
        String url = ApiUrls.appendCommonParams(baseActivity, ApiUrls.getMasterBeforeCourseUrl());
        // Paging parameters follow the common ones, with ten rows per page. For example, page 2
        // adds "&page=2&num=10".
        url += "&page=" + page + "&num=10";
        LogUtils.log("url:" + url);
        baseActivity.httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // A failed first page only closes the refresh as unsuccessful. A failed later page
                // rolls the counter back: if page 3 fails, page returns to 2, and the next
                // load-more asks for 3 again.
                if (page == 1) {
                    binding.refreshLayout.finishRefresh(false);
                } else {
                    page--;
                    binding.refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String json) throws Exception {
                super.onResponse(json);
                MasterBeforeStudyCourseBean bean = new Gson().fromJson(json, MasterBeforeStudyCourseBean.class);
                // A body that parses to null or carries no data list is treated like a network
                // failure, including the page rollback.
                if (bean == null || bean.getData() == null) {
                    onFailure(new Exception());
                    return;
                }
                // Page 1 replaces every row, so a refresh drops pages loaded earlier. An empty
                // first page leaves the list empty.
                if (page == 1) {
                    courseAdapter.setNewData(bean.getData());
                    binding.refreshLayout.finishRefresh();
                } else {
                    // An empty later page switches the footer to its no-more-data state. The
                    // counter stays on that empty page's number.
                    if (bean.getData().isEmpty()) {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        courseAdapter.addData(bean.getData());
                        binding.refreshLayout.finishLoadMore();
                    }
                }
            }
        });


    }


    // Reloads the list when login, purchase or coupon state changes
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the actions added in registerActionReceiver arrive here, so the filter and
            // these cases must list the same strings. An action added only to the filter is
            // received but ignored. autoRefresh runs onRefresh above, which resets page to 1 and
            // reloads.
            switch (action) {
                case "LOGIN_SUCCESS":
                case "PAY_SUCCESS":
                case "USER_EXIST":
                case "REFRESH_PRODUCT":
                case "ACTION_GET_COUPON":
                case "ACTION_EXCHANGE_SUCCESS":
                    binding.refreshLayout.autoRefresh();
                    break;
            }
        }
    };
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_GET_COUPON");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(actionReceiver, filter);
    }

}

/*
 * Shows a paged list of all columns loaded over HTTP. Pull-to-refresh restarts at page 1, and
 * load-more fetches the next page. The refresh listener and the broadcast receiver both call
 * loadColumns, which builds the URL from the shared page counter. Its callbacks read the same
 * counter to decide whether to replace rows, append them or roll the counter back. Tapping a row
 * opens MasterTvColumnActivity with that row's id.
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
import com.elnovia.android.adapter.master.MasterAllColumnAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.master.MasterAllColumnBean;
import com.elnovia.android.databinding.MasterCourseColumnBinding;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class MasterCourseColumnActivity extends ImmesionThemeActivity {

    public MasterCourseColumnBinding binding;
    public MasterAllColumnAdapter columnAdapter;
    /**
     * One-based page for the next loadColumns call. onRefresh resets it, onLoadMore raises it
     * first, and a failed later page lowers it again.
     */
    public int page = 1;

    public static void start(Context context) {
        Intent starter = new Intent(context, MasterCourseColumnActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_master_course_column);
        binding.setActivity(this);
        binding.titleBar.init(this);

        columnAdapter = new MasterAllColumnAdapter(context);
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadColumns();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is raised before the request, so the response handler sees the page
                // that was asked for.
                page++;
                loadColumns();
            }
        });

        columnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MasterAllColumnBean.DataBean item = columnAdapter.getItem(i);
                // The row's id is passed to MasterTvColumnActivity as a video id, not through a
                // jiemu as in the course list.
                MasterTvColumnActivity.startByVideoId(context, item.getId());
            }
        });


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setAdapter(columnAdapter);
        binding.recyclerView.addItemDecoration(new LineItemDecoration(context, 17, true));

        registerActionReceiver();

        loadColumns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver is not registered. The exception is
            // dropped so onDestroy completes.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {

        }
    }

    public void loadColumns() {
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getMasterAllColumnUrl());
        // Ten rows per page come after the common parameters. For example, page 4 adds
        // "&page=4&num=10".
        url += "&page=" + page + "&num=10";
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Every failure shows a toast before the refresh state is closed, including an
                // unusable body sent here from onResponse.
                CommonUtils.showToast(context, "请求失败");
                // page > 1 means a load-more failed. The counter is rolled back so the next
                // load-more retries the same page: if page 4 fails, page becomes 3 and the retry
                // asks for 4. A failure on page 1 only ends the refresh as unsuccessful.
                if (page > 1) {
                    page--;
                    binding.refreshLayout.finishLoadMore(false);
                } else {
                    binding.refreshLayout.finishRefresh(false);
                }
            }

            @Override
            public void onResponse(String json) throws Exception {
                super.onResponse(json);
                MasterAllColumnBean bean = new Gson().fromJson(json, MasterAllColumnBean.class);
                // A null result or missing data list goes through onFailure, so it also shows the
                // toast and rolls the page back.
                if (bean == null || bean.getData() == null) {
                    onFailure(new Exception());
                    return;
                }
                // The first page replaces all rows, so a refresh discards pages loaded earlier.
                // Later pages append.
                if (page == 1) {
                    columnAdapter.setNewData(bean.getData());
                    binding.refreshLayout.finishRefresh();
                } else {
                    // An empty later page puts the footer in its no-more-data state, and the
                    // counter is not rolled back.
                    if (bean.getData().isEmpty()) {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        columnAdapter.addData(bean.getData());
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
            // The cases must match the actions in registerActionReceiver. An action only in the
            // filter is received but does nothing. autoRefresh calls onRefresh, which sets page to
            // 1 and reloads.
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

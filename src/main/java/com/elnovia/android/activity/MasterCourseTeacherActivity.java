/*
 * Shows a paged list of teachers loaded over HTTP. Pull-to-refresh restarts at page 1, and
 * load-more appends the next page. Both paths run loadTeachers, whose callbacks use the shared
 * page counter to replace rows, append them or roll the counter back. There is no broadcast
 * receiver, so the list reloads only through these gestures or the first load in onCreate. Tapping
 * a row opens MasterZhengrenActivity with that teacher's id.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.master.MasterAllTeacherAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.master.MasterAllTeacherBean;
import com.elnovia.android.databinding.MasterCourseTeacherBinding;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class MasterCourseTeacherActivity extends ImmesionThemeActivity {

    public MasterCourseTeacherBinding binding;
    public MasterAllTeacherAdapter teacherAdapter;
    /**
     * One-based page for the next request. onRefresh sets it to 1, onLoadMore increments it first,
     * and a failed load-more steps it back.
     */
    public int page = 1;

    public static void start(Context context) {
        Intent starter = new Intent(context, MasterCourseTeacherActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_master_course_teacher);
        binding.setActivity(this);
        binding.titleBar.init(this);

        teacherAdapter = new MasterAllTeacherAdapter(context);
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadTeachers();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is incremented before loading, so the callback sees the page it is
                // answering.
                page++;
                loadTeachers();
            }
        });
        teacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MasterAllTeacherBean.DataBean item = teacherAdapter.getItem(i);
                // The row's id is passed unchanged to MasterZhengrenActivity.
                MasterZhengrenActivity.start(baseActivity, item.getId());
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setAdapter(teacherAdapter);

        loadTeachers();
    }

    public void loadTeachers() {
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getMasterAllTeacherUrl());
        // Adds the page and a fixed size of ten after the common parameters. For example, page 2
        // adds "&page=2&num=10".
        url += "&page=" + page + "&num=10";
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // A toast is shown for every failure, including bodies that parse to nothing,
                // before the refresh state is closed.
                CommonUtils.showToast(context, "请求失败");
                // A failed first page ends the refresh unsuccessfully. A failed later page rolls
                // the counter back, so the next load-more retries it: if page 3 fails, page
                // returns to 2 and the retry asks for 3.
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
                MasterAllTeacherBean bean = new Gson().fromJson(json, MasterAllTeacherBean.class);
                // An empty parse or a missing data list goes through onFailure, so it gets the
                // same toast and rollback.
                if (bean == null || bean.getData() == null) {
                    onFailure(new Exception());
                    return;
                }
                // Page 1 replaces all rows, so refreshing drops appended pages.
                if (page == 1) {
                    teacherAdapter.setNewData(bean.getData());
                    binding.refreshLayout.finishRefresh();
                } else {
                    // An empty later page switches the footer to no more data without lowering the
                    // counter.
                    if (bean.getData().isEmpty()) {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        teacherAdapter.addData(bean.getData());
                        binding.refreshLayout.finishLoadMore();
                    }
                }
            }
        });


    }

}

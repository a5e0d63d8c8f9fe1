/*
 * Teacher profile screen: loads one teacher by the id passed in the intent, then fills the header,
 * the blurred background, the counts and the course list. Pull-to-refresh, and any of six
 * broadcast actions through autoRefresh, run loadTeacher again. The teacher field stays null until
 * the first successful load, and the more button, openZhengren and openPerson all check it before
 * use. The broadcast receiver is registered in onCreate and unregistered in onDestroy.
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
import com.elnovia.android.adapter.master.MasterZhengrenCourseAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.master.MasterTeacherBean;
import com.elnovia.android.databinding.MasterZhengrenBinding;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import com.elnovia.android.ui.zhengren.DoZhengrenDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class MasterZhengrenActivity extends ImmesionTransActivity {
    public MasterZhengrenBinding binding;
    public String teacherId;
    /**
     * Null until loadTeacher succeeds; replaced on each later successful refresh.
     */
    public MasterTeacherBean.DataBean teacher;
    public BlurringUtil bgBlurHelper;
    public MasterZhengrenCourseAdapter courseAdapter;

    public static void start(Context context, String teacherId) {
        Intent intent = new Intent(context, MasterZhengrenActivity.class);
        intent.putExtra("TeacherId", teacherId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_master_zhengren);
        binding.setActivity(this);

        binding.titleBar.back(this);
        // The share dialog opens only once a teacher with a non-empty title is loaded; otherwise a
        // toast is shown.
        binding.titleBar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teacher != null && CommonUtils.isNotEmpty(teacher.getTitle())) {
                    new DoZhengrenDialog(mActivity, teacher.getTitle(), teacher.getDescription(), new ShareHelper.ShareInfo2(teacher.getUrl(), teacher.getThumb(), teacher.getTitle(), teacher.getDescription())).show();
                } else {
                    CommonUtils.showToast(mActivity, getString(R.string.nodatacantdo));
                }
            }
        });
        bgBlurHelper = new BlurringUtil(mContext, binding.headerBackground, 15, 5);
        teacherId = getIntent().getStringExtra("TeacherId");

        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Only pull-to-refresh is enabled. Each loadTeacher replaces the whole course list through
        // setNewData.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadTeacher();
            }
        });

        courseAdapter = new MasterZhengrenCourseAdapter(mContext);
        binding.courseRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        binding.courseRecycler.addItemDecoration(new LineItemDecoration(mActivity, 17, true));
        binding.courseRecycler.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The tapped row's own id is passed as the video id.
                MasterTeacherBean.DataBean.VideoListsBean itemBean = courseAdapter.getItem(i);
                MasterTvColumnActivity.startByVideoId(mContext, itemBean.getId());
            }
        });

        // Paired with the unregisterReceiver call in onDestroy.
        registerRefreshReceiver();

        loadTeacher();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so onDestroy still completes.
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the teacher. A null body or null data goes through onFailure, which calls
     * finishRefresh(false), while success calls finishRefresh(true).
     */
    public void loadTeacher() {
        String requestUrl = ApiUrls.buildUrl(mContext, ApiUrls.getMasterTeacherUrl()) + "&id=" + teacherId;
        LogUtils.log("url:" + requestUrl);
        getRequest(requestUrl, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.refreshLayout.finishRefresh(false);
            }

            @Override
            public void onResponse(String json) throws Exception {
                super.onResponse(json);
                MasterTeacherBean bean = new Gson().fromJson(json, MasterTeacherBean.class);
                if (bean == null || bean.getData() == null) {
                    onFailure(new Exception());
                    return;
                }
                binding.refreshLayout.finishRefresh(true);
                teacher = bean.getData();
                binding.titleText.setText(teacher.getTitle());
                binding.descriptionText.setText(teacher.getDescription());
                ImageLoader.loadWithPlaceholder(mContext, teacher.getThumb(), binding.avatarImage, R.drawable.default_avatar, null);
                bgBlurHelper.blur(teacher.getThumb());
                binding.setJiemus(teacher.getJiemus());
                binding.setVideos(teacher.getVideos());
                // buys arrives as a value converted with CommonUtils.toInt before it is bound.
                binding.setBuys(CommonUtils.toInt(teacher.getBuys()));
                // The zhengren view shows only when zhengrenid converts to a number above 0.
                binding.zhengrenView.setVisibility(CommonUtils.toInt(teacher.getZhengrenid()) > 0 ? View.VISIBLE : View.GONE);
                courseAdapter.setNewData(teacher.getVideo_lists());
                // The empty view shows when the course list has no rows.
                binding.emptyView.setVisibility(teacher.getVideo_lists().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Each of the six actions calls autoRefresh, which fires the refresh listener and so runs
     * loadTeacher. Any other action does nothing.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "PAY_SUCCESS":
                case "USER_EXIST":
                case "LOGIN_SUCCESS":
                case "REFRESH_PRODUCT":
                case "ACTION_GET_COUPON":
                case "ACTION_EXCHANGE_SUCCESS":
                    binding.refreshLayout.autoRefresh();
                    break;
            }
        }
    };

    /**
     * These are the same six actions the receiver's switch handles. Adding a new action needs both
     * the filter and the switch updated.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("REFRESH_PRODUCT");
        intentFilter.addAction("ACTION_GET_COUPON");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Does nothing until a teacher has loaded; then opens that teacher's zhengren id.
     */
    public void openZhengren() {
        if (teacher != null) {
            ZhengrenActivity.start(mContext, teacher.getZhengrenid());
        }
    }

    /**
     * Does nothing until a teacher has loaded; then opens that teacher's user page by uid.
     */
    public void openPerson() {
        if (teacher != null) {
            PersonActivity.start(mActivity, teacher.getUid());
        }
    }
}

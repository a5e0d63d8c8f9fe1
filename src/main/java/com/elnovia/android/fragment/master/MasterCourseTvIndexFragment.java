/*
 * Shows the episode list and tutor list for one master-class TV column, fed by a single id taken
 * from the fragment arguments. A factory stores either a video id or an episode id. onCreateView
 * reads both ids back and builds the two adapters and click handlers, then onViewCreated calls
 * loadData. loadData requests column or episode info and hands either response to bindColumnInfo.
 * The selected episode is held in two places that must be kept in step: the lock adapter's
 * selected id and currentPosition, its index in the adapter data.
 */
package com.elnovia.android.fragment.master;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterZhengrenActivity;
import com.elnovia.android.adapter.master.MasterLockAdapter;
import com.elnovia.android.adapter.master.MasterTvTeacherAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.master.MasterJiemuItemEntity;
import com.elnovia.android.bean.gson.master.MasterToCompleteBean;
import com.elnovia.android.bean.gson.master.MasterTvColumnInfoBean;
import com.elnovia.android.databinding.FragmentMasterCourseTvIndexBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MasterCourseTvIndexFragment extends BaseIndexFragment {
    public FragmentMasterCourseTvIndexBinding binding;
    public String videoId;
    public String jiemuId;
    public MasterLockAdapter lockAdapter;
    public MasterTvTeacherAdapter teacherAdapter;
    /**
     * Index into lockAdapter's data of the selected episode; it starts at 0 and is moved by
     * bindColumnInfo, episode clicks and onDoComplete, but not by onJiemuChange.
     */
    private int currentPosition = 0;

    /**
     * Stores the id under "JiemuId"; loadData then requests episode info with it.
     */
    public static MasterCourseTvIndexFragment newInstanceByJiemuId(String JiemuId) {
        MasterCourseTvIndexFragment fragment = new MasterCourseTvIndexFragment();
        Bundle args = new Bundle();
        args.putString("JiemuId", JiemuId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the id under "VideoId"; loadData then requests column info with it.
     */
    public static MasterCourseTvIndexFragment newInstanceByVideoId(String VideoId) {
        MasterCourseTvIndexFragment fragment = new MasterCourseTvIndexFragment();
        Bundle args = new Bundle();
        args.putString("VideoId", VideoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {

    }

    public void refreshData() {

    }

    /**
     * 请求栏目信息
     */
    private void requestColumnInfo() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.tvColumnInfo()) + "&id=" + videoId;
        LogUtils.log("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                CommonUtils.showToast(indexActivity, "加载视频信息失败");
            }

            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                // A body that parses to null or has no data is sent to onFailure below, so the
                // user sees the same toast as for a network error.
                MasterTvColumnInfoBean entity = new Gson().fromJson(body, MasterTvColumnInfoBean.class);
                if (entity != null && entity.getData() != null) {
                    MasterTvColumnInfoBean.DataBean info = entity.getData();
                    bindColumnInfo(info);
                } else {
                    onFailure(new Exception());
                }
            }
        });
    }

    /**
     * 请求解目信息
     */
    private void requestJiemuInfo() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.tvJiemuInfo()) + "&id=" + jiemuId;
        LogUtils.log("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                CommonUtils.showToast(indexActivity, "加载视频信息失败");
            }

            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                // The episode endpoint's body is read with the same column-info bean as
                // requestColumnInfo, so both requests end in bindColumnInfo and fill the same
                // views.
                MasterTvColumnInfoBean entity = new Gson().fromJson(body, MasterTvColumnInfoBean.class);
                if (entity != null && entity.getData() != null) {
                    MasterTvColumnInfoBean.DataBean info = entity.getData();
                    bindColumnInfo(info);
                } else {
                    onFailure(new Exception());
                }
            }
        });
    }

    /**
     * 绑定数据
     */
    private void bindColumnInfo(MasterTvColumnInfoBean.DataBean info) {
        // Expects getJiemus and getTutors to be non-null lists, because isEmpty and size are
        // called on them below.
        lockAdapter.setNewData(info.getJiemus());
        teacherAdapter.setNewData(info.getTutors());
        //绑定数据
        binding.tutorsRecycler.setVisibility(info.getTutors().isEmpty() ? View.GONE : View.VISIBLE);
        binding.jiemuRecycler.setVisibility(info.getJiemus().isEmpty() ? View.GONE : View.VISIBLE);
        binding.jiemuEmptyView.setVisibility(info.getJiemus().isEmpty() ? View.VISIBLE : View.GONE);
        // getGoods_buy_count must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise, and that exception leaves onResponse.
        binding.setGoodsBuyCount(Integer.parseInt(info.getGoods_buy_count()));
        binding.setJiemuCount(info.getJiemus().size());
        if (info.getVideo() != null) {
            binding.videoTitleView.setText(info.getVideo().getTitle());
        }
        // Finds the index of the current episode so that currentPosition matches the highlighted
        // row. For example, with episode ids [a, b, c] and a current id of b, currentPosition
        // becomes 1.
        if (info.getJiemu() != null) {
            String jiemuId = info.getJiemu().getId();
            lockAdapter.setSelectedId(jiemuId);
            List<MasterTvColumnInfoBean.DataBean.JiemusBean> jiemus = info.getJiemus();
            // If no id matches, or jiemuId is null, currentPosition keeps its previous value while
            // the adapter still highlights jiemuId.
            for (int i = 0; i < jiemus.size(); i++) {
                if (jiemuId != null && jiemuId.equals(jiemus.get(i).getId())) {
                    currentPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * 发起请求
     */
    @Override
    public void loadData() {
        // The two checks are independent, so both requests would run if both ids were present.
        // Each factory stores only one id, so normally only one request runs.
        if (CommonUtils.isNotEmpty(videoId)) {
            requestColumnInfo();
        }
        if (CommonUtils.isNotEmpty(jiemuId)) {
            requestJiemuInfo();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_master_course_tv_index, container, false);
        binding.setFragment(this);
        //从参数获取ID
        videoId = getArguments().getString("VideoId");
        jiemuId = getArguments().getString("JiemuId");
        //初始化Adapter
        lockAdapter = new MasterLockAdapter(indexActivity);
        teacherAdapter = new MasterTvTeacherAdapter(indexActivity);
        //绑定数据
        binding.jiemuRecycler.setLayoutManager(new LinearLayoutManager(indexActivity));
        binding.tutorsRecycler.setLayoutManager(new LinearLayoutManager(indexActivity));
        binding.jiemuRecycler.setAdapter(lockAdapter);
        binding.tutorsRecycler.setAdapter(teacherAdapter);
        //设置大师课中的老师点击事件
        teacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MasterTvColumnInfoBean.DataBean.TutorsBean bean = teacherAdapter.getItem(position);
                MasterZhengrenActivity.start(indexActivity, bean.getId());
            }
        });
        //设置点击解目集显示事件
        lockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Posts the chosen episode id on the EventBus for other subscribers, then updates
                // the highlight and currentPosition together so they stay in step.
                MasterTvColumnInfoBean.DataBean.JiemusBean bean = lockAdapter.getItem(position);
                MasterJiemuItemEntity event = new MasterJiemuItemEntity();
                event.setJiemuId(bean.getId());
                EventBus.getDefault().post(event);
                lockAdapter.setSelectedId(bean.getId());
                currentPosition = position;
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * Runs on the main thread. It walks backward from currentPosition to the nearest episode
     * tagged "unlock". If that episode is not the current one, it is selected and announced. For
     * example, with currentPosition 3 and tags [unlock, unlock, lock, lock], indices 3 and 2 are
     * skipped and index 1 becomes current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoComplete(MasterToCompleteBean event) {
        List<MasterTvColumnInfoBean.DataBean.JiemusBean> data = lockAdapter.getData();

        if (data == null)
            return;
        // Guards against a stale index after the list was replaced with fewer items, which would
        // make data.get throw.
        if (data.size() <= currentPosition)
            return;
        int pos = currentPosition;
        MasterTvColumnInfoBean.DataBean.JiemusBean jiemusBean;
        for (int i = pos; i >= 0; i--) {
            jiemusBean = data.get(i);
            if ("unlock".equals(jiemusBean.getItem_tag())) {
                // When the current episode is itself unlocked, the loop stops without posting
                // anything. When no unlocked episode exists at or before the position, nothing
                // changes.
                if (i != currentPosition) {
                    MasterJiemuItemEntity entity = new MasterJiemuItemEntity();
                    entity.setJiemuId(jiemusBean.getId());
                    EventBus.getDefault().post(entity);
                    lockAdapter.setSelectedId(jiemusBean.getId());
                    currentPosition = i;
                }
                break;
            }
        }
    }

    /**
     * Uses the default thread mode, so it runs on whichever thread posted the event. It updates
     * only the highlight and leaves currentPosition as it was.
     */
    @Subscribe
    public void onJiemuChange(MasterJiemuItemEntity event) {
        String jiemuId = event.getJiemuId();
        lockAdapter.setSelectedId(jiemuId);
    }

    @Override
    public void onBroadcastReceive(Intent intent) {
        super.onBroadcastReceive(intent);
        String action = intent.getAction();
        // Only "HUANKE_SUCCESS" reloads the column or episode data; every other action is ignored
        // here.
        switch (action) {
            case "HUANKE_SUCCESS":
                loadData();
                break;
        }
    }
}

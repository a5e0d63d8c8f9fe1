/*
 * Shows two vertical lists, live courses and recorded videos, both filled from one course request
 * made when the view is created. Tapping a live row passes its id, teacher uid, state and mode to
 * CourseLauncher.openLive, while tapping a video row opens TvcolumnActivity with its title and id.
 * Either tap is ignored when CommonUtils.isFastClick returns true. A failed request, a null reply
 * or a nonzero error code shows the error view and leaves both lists unchanged.
 */
package com.elnovia.android.fragment.chuancheng;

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
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.adapter.mine.ChuanChengCourseLiveAdapter;
import com.elnovia.android.adapter.mine.ChuanChengCourseVideoAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.person.ChuanChengCourseBean;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.databinding.FragmentChuanChengZxVipBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

public class ChuanChengZxVipFragment extends BaseFragment {
    public View rootView;
    public FragmentChuanChengZxVipBinding binding;

    public ChuanChengCourseLiveAdapter liveAdapter;
    public ChuanChengCourseVideoAdapter videoAdapter;

    public static ChuanChengZxVipFragment newInstance() {
        return new ChuanChengZxVipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chuan_cheng_zxvip, container, false);
        // Each list has its own adapter because live and video rows are different bean types.
        liveAdapter = new ChuanChengCourseLiveAdapter(activity);
        videoAdapter = new ChuanChengCourseVideoAdapter(activity);


        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        binding.liveRecyclerView.setLayoutManager(manager);
        binding.liveRecyclerView.setAdapter(liveAdapter);

        // A second LayoutManager is needed because RecyclerView does not let one LayoutManager
        // instance serve two lists.
        LinearLayoutManager manager2 = new LinearLayoutManager(activity);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);

        binding.videoRecyclerView.setLayoutManager(manager2);
        binding.videoRecyclerView.setAdapter(videoAdapter);

        liveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener receives the raw BaseQuickAdapter, so the item is cast to the live
                // row type. This listener is only attached to liveAdapter, which is filled from
                // the reply's live list.
                ChuanChengCourseBean.DataBean.LiveBean liveBean = (ChuanChengCourseBean.DataBean.LiveBean) adapter.getItem(position);

                // The launch happens only when isFastClick returns false, so a tap that it flags
                // as too soon after a previous one does nothing.
                if( !CommonUtils.isFastClick() ) {
                    CourseLauncher.openLive(activity, liveBean.getId(), liveBean.getTeacher_uid(), liveBean.getState(), liveBean.getMode());
                }
            }
        });

        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast matches videoAdapter, which is filled from the reply's video list.
                ChuanChengCourseBean.DataBean.VideoBean videoBean = (ChuanChengCourseBean.DataBean.VideoBean) adapter.getItem(position);

                if( !CommonUtils.isFastClick() ) {
                    TvcolumnActivity.start(activity, videoBean.getTitle(), videoBean.getId());
                }
            }
        });

        // The request starts before the root view is returned; both adapters are already attached,
        // so the callback only has to set data on them.
        loadCourses();

        rootView = binding.getRoot();

        return rootView;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {

    }


    public void loadCourses() {

        String url = ApiUrls.appendParams(activity, ApiUrls.getCourseUrl());

        LogUtils.log("url:" + url);
        activity.request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                showError();

            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);

                Gson gson = new Gson();
                ChuanChengCourseBean bean = gson.fromJson(response, ChuanChengCourseBean.class);

                // A null reply from an empty body or a nonzero error code is sent through
                // onFailure, which shows the error view the same way as a network failure.
                if ((bean == null) || (bean.getError() != 0)) {

                    onFailure(new Exception(""));
                    return;
                }

                // Both lists are replaced from the same reply, so they always show one response
                // together.
                liveAdapter.setNewData(bean.getData().getLive());
                videoAdapter.setNewData(bean.getData().getVideo());

            }
        });
    }


}

/*
 * Shows a master-course home screen with a banner carousel, a column list and a
 * recommended-teacher list, all filled from one index request. onCreateView wires the views,
 * adapters and click handlers. onViewCreated and each pull-to-refresh call loadIndexData, whose
 * callback rebuilds the banner list and feeds both adapters. The banners field is shared between
 * that callback and the carousel's image and click callbacks, which look items up by position.
 * Sections with no data are hidden, and when both lists are empty the whole content gives way to
 * the error view; banner autoplay follows onStart and onStop.
 */
package com.elnovia.android.fragment.master;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterCourseColumnActivity;
import com.elnovia.android.activity.MasterCourseTeacherActivity;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.activity.MasterZhengrenActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.master.MasterCourseColumnAdapter;
import com.elnovia.android.adapter.master.MasterRecommendTeacherAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.gallery.GalleryBean;
import com.elnovia.android.bean.gson.gallery.SettingBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.master.MasterBannerBean;
import com.elnovia.android.bean.gson.master.MasterIndexBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.FragmentMasterCourseIndexBinding;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MasterCourseIndexFragment extends BaseIndexFragment {

    /**
     * Created in onCreateView, so it is null before then, and every later method that touches
     * views relies on the view already existing.
     */
    public FragmentMasterCourseIndexBinding binding;
    public MasterCourseColumnAdapter columnAdapter;
    public MasterRecommendTeacherAdapter teacherAdapter;

    /**
     * Rebuilt on each successful load with a non-empty gallery and passed to the carousel in the
     * same step, so carousel positions index straight into it.
     */
    public List<MasterBannerBean> banners;

    public static MasterCourseIndexFragment newInstance() {
        return new MasterCourseIndexFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout receives this fragment as a binding variable.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_master_course_index, container, false);
        binding.setFragment(this);

        columnAdapter = new MasterCourseColumnAdapter(activity);
        teacherAdapter = new MasterRecommendTeacherAdapter(activity);

        binding.recyclerViewColumn.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerViewTeacher.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerViewColumn.addItemDecoration(new LineItemDecoration(activity, 17, true));
        binding.recyclerViewColumn.setAdapter(columnAdapter);
        binding.recyclerViewTeacher.setAdapter(teacherAdapter);

        // Each carousel page looks up its bean by position in banners rather than through the
        // model argument. It loads the getXBannerUrl value into the page view, cropped to fill,
        // with default_rec as the placeholder.
        binding.banner.loadImage((banner, model, view, position) -> {
            MasterBannerBean bean = banners.get(position);
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.displayImage(activity, String.valueOf(bean.getXBannerUrl()), imageView, R.drawable.default_rec, null);
        });

        // A setting without a valid link URL opens in-app content, with live details when the
        // setting carries a live record. A valid URL opens a web page whose share data is built
        // from the same link, image, name and description.
        binding.banner.setOnItemClickListener((banner, model, view, position) -> {
            MasterBannerBean bean = banners.get(position);
            SettingBean bannerEntity = bean.getSetting();
            // Without braces this check guards the whole if-else below, so a fast repeat tap skips
            // both branches.
            if (!CommonUtils.isFastClick())
                if (!CommonUtils.isValidUrl(bannerEntity.getLinkurl())) {
                    LiveClassDataBean classModel = bannerEntity.getLive();
                    if (classModel != null) {
                        ContentNavigator.openLiveContent(activity, bannerEntity.getModelid(), bean.getName(), bannerEntity.getId(), classModel.getTeacher_uid(), classModel.getState(), classModel.getMode());
                    } else {
                        ContentNavigator.openContent(activity, bannerEntity.getModelid(), bean.getName(), bannerEntity.getId());
                    }
                } else {
                    WebViewActivity.start(activity, bannerEntity.getLinkurl(), bean.getName(), new ShareHelper.ShareInfo2(bannerEntity.getLinkurl(), bannerEntity.getImageurl(), bean.getName(), bannerEntity.getDescription()));
                }

        });

        // A teacher tap opens the teacher page by the item id; a column tap below opens the column
        // player by video id.
        teacherAdapter.setOnItemClickListener((adapter, view, position) -> {
            MasterIndexBean.DataBean.TutorsBean item = teacherAdapter.getItem(position);
            MasterZhengrenActivity.start(activity, item.getId());
        });

        columnAdapter.setOnItemClickListener((adapter, view, position) -> {
            MasterIndexBean.DataBean.ListsBean item = columnAdapter.getItem(position);
            MasterTvColumnActivity.startByVideoId(activity, item.getId());
        });

        // Only pull-to-refresh is used; the whole index comes back in one response, so load-more
        // is turned off.
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadIndexData();
            }
        });

        return binding.getRoot();
    }


    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    /**
     * Requests the index through the host activity. The callback parses the JSON with Gson and
     * sends a missing body or data object to onFailure, which hides the content, shows the error
     * view and ends the refresh as failed.
     */
    public void loadIndexData() {
        String url = ApiUrls.buildUrl(activity, ApiUrls.getMasterIndexUrl());
        LogUtils.debug("url:" + url);
        activity.request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                MasterIndexBean bean = new Gson().fromJson(response, MasterIndexBean.class);
                if (bean == null || bean.getData() == null) {
                    onFailure(new Exception());
                } else {

                    // Success first shows the content and ends the refresh, then each section
                    // decides its own visibility.
                    binding.refreshLayout.finishRefresh(true);
                    binding.content.setVisibility(View.VISIBLE);
                    binding.error.setVisibility(View.GONE);

                    if (!bean.getData().getGallary().isEmpty()) {
                        binding.banner.setVisibility(View.VISIBLE);
                        // Gallery entries are copied into banner beans, keeping only the id, name
                        // and setting.
                        banners = new ArrayList<>();

                        for (GalleryBean data : bean.getData().getGallary()) {
                            MasterBannerBean be = new MasterBannerBean();
                            be.setId(data.getId());
                            be.setName(data.getName());
                            be.setSetting(data.getSetting());
                            banners.add(be);
                        }
                        // With two or more banners the carousel can be swiped and autoplays; a
                        // single banner, for example one gallery entry, stays fixed.
                        if (banners.size() > 1) {
                            binding.banner.setAllowUserScrollable(true);
                            binding.banner.setAutoPlayAble(true);
                        } else {
                            binding.banner.setAllowUserScrollable(false);
                            binding.banner.setAutoPlayAble(false);
                        }
                        binding.banner.setBannerData(banners);
                    } else {
                        binding.banner.setVisibility(View.GONE);
                    }

                    if (!bean.getData().getLists().isEmpty()) {
                        binding.columnLayout.setVisibility(View.VISIBLE);
                        columnAdapter.setNewData(bean.getData().getLists());
                    } else {
                        binding.columnLayout.setVisibility(View.GONE);
                    }
                    if (!bean.getData().getTutors().isEmpty()) {
                        binding.teacherLayout.setVisibility(View.VISIBLE);
                        teacherAdapter.setNewData(bean.getData().getTutors());
                    } else {
                        binding.teacherLayout.setVisibility(View.GONE);
                    }

                    // Banners alone do not count as content. If both lists are empty, onFailure
                    // replaces the content just shown with the error view and ends the refresh as
                    // failed, even though finishRefresh(true) already ran.
                    if (bean.getData().getTutors().isEmpty() && bean.getData().getLists().isEmpty()) {
                        onFailure(new Exception());
                    }

                }

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.content.setVisibility(View.GONE);
                binding.error.setVisibility(View.VISIBLE);
                binding.refreshLayout.finishRefresh(false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only between onStart and onStop, so the carousel does not keep cycling
        // while the fragment is stopped.
        binding.banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.banner.stopAutoPlay();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load starts here, after the view exists, so the callback has a binding to
        // update.
        loadIndexData();
    }

    /**
     * Only these action strings lead to binding.refreshLayout.autoRefresh(). Any other action is
     * ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switch (intent.getAction()) {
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

    public void openColumnPage() {
        MasterCourseColumnActivity.start(activity);
    }

    public void openTeacherPage() {
        MasterCourseTeacherActivity.start(activity);
    }


}

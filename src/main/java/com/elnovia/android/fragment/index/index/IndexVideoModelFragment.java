/*
 * Shows one video's models as a pull-to-refresh list. The video id and a teaching flag come from
 * the fragment arguments in onCreateView, where the list and refresh header are also set up.
 * onViewCreated then makes the first request, and later pulls or certain broadcast actions repeat
 * it. Each request empties the adapter, fetches JSON for the id, and flattens every returned group
 * into a head row, an item row and a foot row. A network failure, an empty result or a parse error
 * ends the refresh and shows a no-content view.
 */
package com.elnovia.android.fragment.index.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.index.IndexVideoModelAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.index.VideoModelBean;
import com.elnovia.android.bean.gson.index.VideoModelMultiBean;
import com.elnovia.android.databinding.FragmentIndexVideoModelBinding;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class IndexVideoModelFragment extends BaseIndexFragment {
    private IndexVideoModelAdapter adapter;
    private FragmentIndexVideoModelBinding binding;

    /**
     * Read from the VIDEO_ID argument and sent as the id parameter of every request.
     */
    private String videoId;
    /**
     * Read from VIDEO_IS_TEACHING and passed once to the adapter constructor, so changing it later
     * does not reach an adapter that already exists.
     */
    private boolean isTeaching;

    /**
     * The caller builds the bundle, which is expected to carry the VIDEO_ID and VIDEO_IS_TEACHING
     * keys that onCreateView reads.
     */
    public static synchronized IndexVideoModelFragment newInstance(Bundle args) {
        IndexVideoModelFragment fragment = new IndexVideoModelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAdapter() {
        adapter = new IndexVideoModelAdapter(indexActivity, new ArrayList<>(), isTeaching);
        adapter.openLoadAnimation(1);
        adapter.bindToRecyclerView(binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = (FragmentIndexVideoModelBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_index_video_model, container, false);

        // Arguments are read before setupAdapter so that isTeaching is already set when the
        // adapter is built.
        videoId = getArguments().getString("VIDEO_ID");
        isTeaching = getArguments().getBoolean("VIDEO_IS_TEACHING");

        // The layout manager and refresh listener are set first, then setupAdapter binds the
        // adapter to the configured list.
        initRecyclerView();
        setupAdapter();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load runs after onCreateView, so the adapter already exists when
        // loadVideoModels clears it.
        loadVideoModels();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    public void initRecyclerView() {
        //设置下拉刷新头
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(indexActivity));
        LinearLayoutManager manager = new LinearLayoutManager(indexActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(true);

        // Pulling down reruns loadVideoModels, and autoRefresh in onNewIntent reaches this same
        // listener.
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadVideoModels();
            }
        });
    }

    public void loadVideoModels() {
        List<VideoModelMultiBean> list = new ArrayList<>();
        // Clearing the rows, header views and footer views first keeps the list empty while the
        // request is in flight. It also means a failed reload does not leave old rows under the
        // empty view.
        adapter.setNewData(list);
        adapter.removeAllHeaderView();
        adapter.removeAllFooterView();
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.videoModelUrl());
        // The video id is appended as an extra query parameter.
        url += "&id=" + videoId;
        LogUtils.debug("url:" + url);
        indexActivity.httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Ends the pull animation, then installs a no-content layout as the adapter's
                // empty view. Because the data was cleared before the request, that view is what
                // shows.
                binding.refreshLayout.finishRefresh();
                View view = LayoutInflater.from(indexActivity).inflate(R.layout.view_no_content, null);
                adapter.setEmptyView(view);
            }

            @Override
            public void onResponse(String result) {
                try {
                    binding.refreshLayout.finishRefresh();
                    Gson gson = new Gson();
                    VideoModelBean bean = gson.fromJson(result, VideoModelBean.class);
                    // A response counts as a success only when it parsed, its error code is 0 and
                    // its data is present. Anything else goes to the else branch as a load
                    // failure.
                    if (bean != null && bean.getError() == 0 && bean.getData() != null) {
                        List<VideoModelBean.DataBean> beanList = bean.getData();
                        if (beanList.isEmpty()) {
                            // An empty group list is handled as a failure, so the no-content view
                            // appears instead of a blank list.
                            onFailure(new Exception("没有数据"));
                            return;
                        }

                        // This is true only when more than one group came back, and every item row
                        // carries the flag to the adapter.
                        boolean moreType = beanList.size() > 1;
                        List<VideoModelMultiBean> list = new ArrayList<>();
                        // Each group becomes three rows in order: type 1 holds the group as head
                        // data, type 2 holds the group's lists, and type 3 holds the group as foot
                        // data. Two groups give six rows (head, items, foot, head, items, foot)
                        // with moreType true. One group gives three rows with moreType false.
                        for (int index = 0; index < beanList.size(); index++) {
                            VideoModelBean.DataBean dataBean = beanList.get(index);

                            VideoModelMultiBean headBean = new VideoModelMultiBean();
                            headBean.setType(1);
                            headBean.setHeadData(dataBean);
                            list.add(headBean);

                            VideoModelMultiBean itemBean = new VideoModelMultiBean();
                            itemBean.setType(2);
                            itemBean.setItemData(dataBean.getLists());
                            itemBean.setMoreType(moreType);
                            list.add(itemBean);

                            VideoModelMultiBean footBean = new VideoModelMultiBean();
                            footBean.setType(3);
                            footBean.setFootData(dataBean);
                            list.add(footBean);
                        }

                        adapter.setNewData(list);
                    } else {
                        onFailure(new Exception("数据加载失败"));
                    }
                } catch (Exception e) {
                    // Parse errors and failures while building rows take the same path as a
                    // network failure.
                    onFailure(e);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Skips the refresh when the host activity is gone or closing.
        if (indexActivity == null || indexActivity.isDestroyed() || indexActivity.isFinishing()) {
            return;
        }
        switch (intent.getAction()) {
            case "LOGIN_SUCCESS":
            case "PAY_SUCCESS":
            case "USER_EXIST":
            case "ACTION_EXCHANGE_SUCCESS":
            case "REFRESH_PRODUCT":
            case "LIVE_FINISH":
            case "INIT_DIR":
                // Each of these actions reloads the list through autoRefresh, which reaches the
                // refresh listener set in initRecyclerView.
                binding.refreshLayout.autoRefresh();
                break;
        }
    }
}

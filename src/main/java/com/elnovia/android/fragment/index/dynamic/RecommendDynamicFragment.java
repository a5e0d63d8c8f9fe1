/*
 * Shows the recommended feed in a pull-to-refresh list. Its header view holds a horizontal row of
 * suggested people taken from the first page's getYinyueren list. setRefreshing(true) is used by
 * loadData, onActivityCreated and several actions, and leads to onRefresh, which resets page and
 * total and calls loadPage. The adapter's load-more listener calls loadPage for later pages.
 * onNewIntent updates likes, purchases and the follow state of suggested people in place, or
 * starts a full reload.
 */
package com.elnovia.android.fragment.index.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.dynamic.DynamicAdapter;
import com.elnovia.android.adapter.dynamic.PersonAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.dynamic.DynamicBean;
import com.elnovia.android.bean.gson.dynamic.RecommendDynamicBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class RecommendDynamicFragment extends BaseIndexFragment implements OnRefreshListener {

    SwipeToLoadLayout swipeLayout;
    RecyclerView recyclerView;
    DynamicAdapter adapter;
    PersonAdapter personAdapter;
    RecyclerView personRecyclerView;
    /**
     * Item count given with the last non-empty page; it stays 0 until one arrives and is reset
     * with page in onRefresh.
     */
    long total;
    View headView;
    /**
     * The suggested people from the last non-empty first page; the follow actions in onNewIntent
     * change entries in this list.
     */
    ArrayList<PersonBean> persons = new ArrayList<>();

    /**
     * Counts the pages already loaded, so the next request asks for page + 1.
     */
    int page = 0;//从0开始的

    /**
     * 创建bundle
     */

    public static RecommendDynamicFragment newInstance() {
        Bundle args = new Bundle();
        RecommendDynamicFragment fragment = new RecommendDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the feed list with the people header added to the adapter, and registers the
     * load-more listener.
     */
    private void initViews(View root) {
        swipeLayout = (SwipeToLoadLayout) root.findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) root.findViewById(R.id.swipe_target);


        headView = LayoutInflater.from(mActivity).inflate(R.layout.head_dynamic_person, null);
        // Stays hidden until a response arrives; onResponse makes it visible.
        headView.setVisibility(View.GONE);
        initHeadView(headView);


        adapter = new DynamicAdapter(mActivity, new ArrayList<DynamicBean>());
        adapter.addHeaderView(headView);


        LinearLayoutManager layoutManager = new LinearLayoutManager(
                mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage();
            }
        }, recyclerView);
    }


    private void loadPage() {
        // Requiring page != 0 means the first request always goes out. Example: with total 30,
        // after pages of 20 and 10 the list holds 30 items and load-more ends with no request.
        if (page != 0 && total != 0 && adapter.getData().size() >= total) {
            stopRefreshing();
            adapter.loadMoreEnd();
        } else {
            //分页加载已经加载过的页数
            String mainUrl = ApiUrls.appendCommonParams(mActivity, ApiUrls.getRecommendDynamicUrl()) + "&page=" + (page + 1) + "&num=20";

            LogUtils.log("url:" + mainUrl);
            mActivity.requestGet(mainUrl, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    stopRefreshing();
                    adapter.loadMoreFail();
                    CommonUtils.showToast(mActivity, "获取推荐动态列表失败~");


                }

                @Override
                public void onResponse(String s) throws Exception {
                    stopRefreshing();
                    RecommendDynamicBean bean = new Gson().fromJson(s, RecommendDynamicBean.class);
                    // Every successful response shows the header, even when its lists are empty.
                    headView.setVisibility(View.VISIBLE);
                    //显示数据
                    if (bean != null && bean.getLists() != null && bean.getLists().size() > 0) {

                        ArrayList<DynamicBean> datas = bean.getLists();


                        if (page == 0) {
                            adapter.setNewData(datas);
                            // 第一页
                            ArrayList<PersonBean> beans = bean.getYinyueren();
                            // The people row changes only on a non-empty first page. No
                            // suggestions hides it; otherwise persons is replaced and handed to
                            // personAdapter.
                            if (beans == null || beans.size() == 0) {
                                personRecyclerView.setVisibility(View.GONE);
                            }else{
                                personRecyclerView.setVisibility(View.VISIBLE);
                                persons = beans;
                                personAdapter.notifyDataSetChanged(persons);
                            }

                        } else {
                            adapter.addData(datas);// 列表
                        }
                        // total and page advance only on a non-empty page, so a page that came
                        // back empty is asked for again on the next load.
                        total = CommonUtils.parseLong(bean.getTotal());
                        page++;


                    } else if (page == 0) {
                        // An empty or unparsable first page clears the whole list, and page stays
                        // unchanged.
                        adapter.setNewData(new ArrayList<DynamicBean>());
                    } else {
                        // An empty or unparsable later page ends the feed and keeps what is shown.
                        adapter.loadMoreEnd();
                        return;
                    }

                    // Reached on the other response paths so the load-more footer is reset.
                    adapter.loadMoreComplete();
                }
            });
        }
    }


    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
    }

    private void initHeadView(View root) {
        personRecyclerView = (RecyclerView) root.findViewById(R.id.personView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        personRecyclerView.setLayoutManager(layoutManager);
        // Horizontal list inside the header view; its adapter is created once here and refilled
        // from first pages.
        personAdapter = new PersonAdapter(mActivity, false);
        personRecyclerView.setAdapter(personAdapter);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the followed feed, a new root, adapter and header are built each time the view is
        // created.
        View root = inflater.inflate(R.layout.fragment_recommend_dynamic, null);
        initViews(root);
        pageName = "推荐";
        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("onResume()");
        // Redraws every row each time the fragment resumes.
        adapter.notifyDataSetChanged();

    }


    /**
     * Loading here only shows the refresh header; its listener, onRefresh, fetches page 1.
     */
    @Override
    public void loadData() {
        //加载数据


        swipeLayout.setRefreshing(true);// 开始刷新

    }


    @Override
    public void onRefresh() {
        page = 0;
        total = 0;

        loadPage();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the host activity exists.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);

        // Actions are dropped once the host activity is finishing or destroyed.
        if (mActivity == null
                || mActivity.isDestroyed()
                || mActivity.isFinishing()) {
            return;
        }


        final String action = data.getAction();

        switch (action) {
            case "playing":
            case "paused":
                adapter.notifyDataSetChanged();
                break;

            case "DELETE_DYNAMIC":
                //删除一个动态
                String dynamicId = data.getStringExtra("id");
                adapter.removeDynamic(dynamicId);
                break;

            case "DYNAMIC_ZAN":
                String id = data.getStringExtra("id");
                String likes = data.getStringExtra("likes");
                if (id != null) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (id.equals(adapter.getData().get(i).getId())) {

                            adapter.getData().get(i).setLikes(likes);
                            // The header view takes adapter position 0, so data index i is redrawn
                            // at position i + 1.
                            adapter.notifyItemChanged(i + 1);
                            break;

                        }
                    }
                }
                break;


            case "ACTION_EXCHANGE_SUCCESS":
            case "PAY_SUCCESS":
                String goodsid = data.getStringExtra("goodsid");
                if (goodsid != null && adapter.getData() != null) {

                    boolean needUpdate = false;
                    try {
                        // Every row with the bought goods id is marked. An exception from any
                        // row's nested data stops the walk and is only printed; rows marked before
                        // it keep the mark, but nothing is redrawn.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (goodsid.equals(adapter.getData().get(i).getData().getGoodsid())) {
                                adapter.getData().get(i).getData().setBought("1");
                                needUpdate = true;
                            }
                        }
                        if (needUpdate) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            // Each of these actions reloads from page 1 through the refresh header.
            case "REFRESH_PRODUCT":
            case "USER_EXIST":
            case "LOGIN_SUCCESS":
            case "SHARETO_DYNAMIC":
                //刷新
                swipeLayout.setRefreshing(true);
                break;

            // Only the first suggested person with this uid is marked followed before the header
            // list is redrawn; the feed rows are left alone.
            case "ADD_FOLLOW":
                String addId = data.getStringExtra("uid");
                if (CommonUtils.isNotEmpty(addId)) {
                    for (int i = 0; i < persons.size(); i++) {
                        if (addId.equals(persons.get(i).getUid())) {
                            persons.get(i).setFollow(true);
                            personAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;

            case "DELETE_FOLLOW":
                // Same as ADD_FOLLOW, but clears the follow flag.
                String deleteId = data.getStringExtra("uid");
                if (CommonUtils.isNotEmpty(deleteId)) {
                    for (int i = 0; i < persons.size(); i++) {
                        if (deleteId.equals(persons.get(i).getUid())) {
                            persons.get(i).setFollow(false);
                            personAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;


        }
    }

    /**
     * Smoothly scrolls the feed back to its first position, which is the header.
     */
    @Override
    public void initViews() {
        recyclerView.smoothScrollToPosition(0);
    }
}

/*
 * Shows a header (tap grid, gallery, personal content view, rank view) above a paged list of
 * latest items, with pull-to-refresh and load-more. A refresh resets the paging state and requests
 * the score index, which fills every header view and replaces the list. Load-more requests the
 * recommendation list one page past the current one and appends the results. The user's qudan and
 * history values are kept in fields so the content view can be redrawn from them when a broadcast
 * intent arrives, while some intents fetch fresh counts instead. Refreshes start by putting the
 * swipe layout into its refreshing state, and this fragment is that layout's refresh listener.
 */
package com.elnovia.android.fragment.index.songscore.song;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.adapter.score.LastestAdpater;
import com.elnovia.android.adapter.TapAdapter;
import com.elnovia.android.api.RecommendApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.gallery.GalleryBean;
import com.elnovia.android.bean.gson.index.TapBean;
import com.elnovia.android.bean.gson.person.PersonCountBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.recommend.RecommendListBean;
import com.elnovia.android.bean.gson.score.index.RecommendBean;
import com.elnovia.android.bean.gson.score.index.ScoreIndexBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.ui.NoScrollGridView;
import com.elnovia.android.ui.self.GalleryView;
import com.elnovia.android.ui.self.MyContentView;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

/**
 * PackageName : com.elnovia.android.fragment.index.songscore.song
 */
public class SongFragment extends BaseIndexFragment implements OnRefreshListener {
    /**
     * Created in initHeaderViews before any tap data exists; bindIndexData later hands it the list
     * through setData.
     */
    TapAdapter tapAdapter;
    ArrayList<TapBean> tapList;
    ArrayList<RecommendBean> recommendList;
    /**
     * Last known counts and history from either the index response or the user-count request,
     * reused by onNewIntent to redraw the content view without a network call.
     */
    String qudanCount;
    String qudanFavoriteCount;
    String historyData;
    /**
     * Most recent dialog handed back by the rank view, kept only so it can be dismissed when an
     * ADDTO_NEW_SONGLIST intent arrives.
     */
    AlertDialog dialog;
    SwipeToLoadLayout swipeLayout;
    RecyclerView recyclerView;
    LastestAdpater adapter;
    ArrayList<GalleryBean> galleryList;

    /**
     * Last page appended to the list; refresh resets it to 1, and load-more asks for page + 1,
     * raising it only after a non-empty reply, e.g. page 1 requests 2 and becomes 2 on success.
     */
    int page = 1;
    /**
     * Total item count reported by the recommendation list; 0 means not yet known, which turns off
     * the end-of-list check in loadMoreData.
     */
    int totalCount = 0;

    private void initViews(View view) {
        swipeLayout = view.findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.swipe_target);
        // Inflated without a parent because the adapter, not a view group, owns the header.
        View headView = LayoutInflater.from(indexActivity).inflate(R.layout.head_fragment_score, null);
        initHeaderViews(headView);
        LinearLayoutManager manager = new LinearLayoutManager(indexActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new LastestAdpater(indexActivity, null);
        recyclerView.setAdapter(adapter);
        // The adapter is bound before the header and load-more view are attached, so both attach
        // to a list that is already wired up.
        adapter.bindToRecyclerView(recyclerView);
        adapter.addHeaderView(headView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, recyclerView);
    }

    public static SongFragment newInstance() {
        Bundle args = new Bundle();
        SongFragment fragment = new SongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载首页数据
     */
    private void loadIndexData(Context context) {
        // CacheMode.REQUEST_FAILED_READ_CACHE tries the network first and falls back to a cached
        // response if the request fails.
        String url = ApiUrls.buildUrl(context, ApiUrls.getScoreIndexUrl());
        indexActivity.requestInternal(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Both outcomes end the refresh spinner first, so a failed or empty response never
                // leaves it running.
                stopRefreshing();
                CommonUtils.showToast(indexActivity, "获取曲首页数据异常~");
            }

            @Override
            public void onResponse(String string) throws Exception {
                stopRefreshing();
                Gson gson = new Gson();
                ScoreIndexBean indexBean = gson.fromJson(string, ScoreIndexBean.class);
                // An unparsable or empty reply keeps whatever header and list data is already
                // shown.
                if (indexBean == null) {
                    return;
                }
                bindIndexData(indexBean);
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);

    }

    private void loadMoreData() {
        // Stops paging once the list holds the server total, e.g. 30 items with totalCount 30
        // calls loadMoreEnd with no request; while totalCount is 0 the check is skipped, so the
        // first load-more after a refresh always asks the server.
        if(adapter.getData() !=null&& adapter.getData().size()>=totalCount&&totalCount!=0){
            stopRefreshing();
            adapter.loadMoreEnd();
            return;
        }
        // Requests the next page of the recommendation list; the fixed "21" argument is passed
        // through unchanged.
        RecommendApi.getRecommendList(indexActivity, "21", null,
                page + 1, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        stopRefreshing();
                        adapter.loadMoreFail();
                        CommonUtils.showToast(indexActivity, "更多曲首页数据获取异常~");
                    }

                    @Override
                    public void onResponse(String string) throws Exception {
                        stopRefreshing();
                        Gson gson = new Gson();
                        RecommendListBean recommendListBean = gson.fromJson(string, RecommendListBean.class);
                        if (recommendListBean != null) {
                            // The total is refreshed on every reply, so a changed server count
                            // moves the end check.
                            totalCount=CommonUtils.toInt(recommendListBean.getTotal());
                            ArrayList<ContentBean> contentBeans = recommendListBean.getLists();
                            // An empty page neither advances page nor adds items, so the next
                            // load-more asks for the same page again.
                            if (contentBeans != null && contentBeans.size() >0) {
                                page++;
                                adapter.addData(contentBeans);
                            }

                        }
                        // Runs even when parsing gave nothing, so the adapter can accept another
                        // load-more request.
                        adapter.loadMoreComplete();
                    }
                });
    }


    /**
     * 加载用户数据
     */
    private void loadUserCount() {
        // Fetches only the user's counts through the activity's cached request path, used after
        // account or list changes.
        String urlUserCount = ApiUrls.buildUrl(indexActivity, ApiUrls.getPersonCountUrl());
        indexActivity.requestWithCache(urlUserCount, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(indexActivity, "获取用户数据失败~");
            }

            @Override
            public void onResponse(String string) throws Exception {

                Gson gson = new Gson();
                PersonCountBean personCountBean = gson.fromJson(string, PersonCountBean.class);
                if (personCountBean == null) {
                    return;
                }
                // Overwrites the same fields bindIndexData fills, so whichever response arrives
                // last wins.
                qudanCount = personCountBean.getQudan();
                qudanFavoriteCount = personCountBean.getQudan_favorite();
                historyData = personCountBean.getZhengqu_history();
                contentView.initHistory(indexActivity, historyData, qudanCount, qudanFavoriteCount);
            }
        });
    }

    /**
     * Clears only the states that are active, covering both the refresh path and the load-more
     * path.
     */
    private void stopRefreshing(){
        if(swipeLayout.isLoadingMore()){
            swipeLayout.setLoadingMore(false);
        }
        if(swipeLayout.isRefreshing()){
            swipeLayout.setRefreshing(false);
        }
    }

    private void bindIndexData(ScoreIndexBean indexBean) {
        // Replacing tapList also changes what the grid click listener reads, keeping clicks in
        // step with the new tap data.
        tapList = indexBean.getTap();
        galleryList = indexBean.getGallery();
        recommendList = indexBean.getRecommend();
        //绑定数据
        tapAdapter.setData(tapList);
        galleryView.notifyDataSetChanged(galleryList);
        // The listener captures whatever dialog the rank view opens so onNewIntent can close it
        // later.
        rankView.notifyDataSetChanged(indexActivity, recommendList, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog dialog) {
                SongFragment.this.dialog = dialog;
            }
        });
        // Replaces the list rather than appending, which matches the page reset done in onRefresh,
        // so the next load-more asks for page 2.
        adapter.setNewData(indexBean.getLastest());
        PersonCountBean personCountBean = indexBean.getUser();
        // User counts are optional in the index reply; without them the content view keeps its
        // previous state.
        if (personCountBean != null) {
            qudanCount = personCountBean.getQudan();
            qudanFavoriteCount = personCountBean.getQudan_favorite();
            historyData = personCountBean.getZhengqu_history();
            contentView.initHistory(indexActivity, historyData, qudanCount, qudanFavoriteCount);
        }
    }

    NoScrollGridView tapGrid;
    GalleryView galleryView;
    MyContentView contentView;
    RankView rankView;

    /**
     * 找到头布局中的视图
     */
    private void initHeaderViews(View headView) {
        tapGrid = headView.findViewById(R.id.tapview);
        // tapList may still be null here; the adapter gets real data later from bindIndexData.
        tapAdapter = new TapAdapter(indexActivity, tapList);
        tapGrid.setAdapter(tapAdapter);
        tapGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against clicks that arrive before data loads or after the list shrinks.
                if (tapList == null || position >= tapList.size()) {
                    return;
                }
                TapBean bean = tapList.get(position);
                if (bean != null) {
                    ContentNavigator.open(indexActivity, bean.getAction(), bean.getModelid(), bean.getLabel(), false);
                }
            }
        });
        galleryView = headView.findViewById(R.id.galleryview);
        // The cast requires the host activity to be an IndexActivity, otherwise this throws
        // ClassCastException.
        galleryView.init((IndexActivity) indexActivity);
        contentView = headView.findViewById(R.id.mycontentview);
        // Draws the content view empty until counts arrive from the index or user-count request.
        contentView.initHistory(indexActivity, null, null, null);
        rankView = headView.findViewById(R.id.rankview);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the list and header views before the first refresh is triggered.
        View view = inflater.inflate(R.layout.fragment_score, null);
        initViews(view);
        pageName = "古筝曲";
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the gallery to stop once the fragment is destroyed.
        galleryView.setStop(true);
    }

    @Override
    public void loadData() {
        // Starts a refresh by setting the layout to refreshing instead of calling the loader
        // directly.
        swipeLayout.setRefreshing(true);
    }

    public void onLoadMore() {
         loadMoreData();
    }

    @Override
    public void onRefresh() {
        // Resets paging before the index request so the load-more end check works on fresh
        // numbers.
        page=1;
        totalCount=0;
        loadIndexData(indexActivity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first refresh once the views exist.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Ignores intents that arrive while the host activity is going away, since the handlers
        // touch its views.
        if (indexActivity != null && !indexActivity.isDestroyed() && !indexActivity.isFinishing()) {
            // Local changes only redraw the content view from cached values, ADDTO_NEW_SONGLIST
            // closes the rank dialog, and account or list changes refetch the user counts.
            switch (intent.getAction()) {
                case "DOWNLOAD_SUCCESS":
                case "ADD_TO_SONGRECORD":
                case "REMOVE_FROM_SONGRECORD":
                case "DELETE_LOCAL":
                    if (contentView != null) {
                        contentView.initHistory(indexActivity, historyData,
                                qudanCount, qudanFavoriteCount);
                    }
                   break;
                case "ADDTO_NEW_SONGLIST":
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case "CHANGE_FAVORITE_STATUS":
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "CREATE_SONGLIST":
                case "DELETE_ALBUM":
                case "DELETE_COLLECT":
                case "ADD_COLLECT":
                case "CREATE_SCORELIST":
                    loadUserCount();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initViews() {
        // Used here only to scroll the list back to its first position.
        recyclerView.smoothScrollToPosition(0);
    }
}

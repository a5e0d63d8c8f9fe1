/*
 * Builds the score home screen as one scrolling list. A header view holds a tap grid, a gallery, a
 * personal content summary and a ranking block, and the latest entries follow it with paging. A
 * pull refresh resets paging and fetches the index data, which fills every header part, replaces
 * the list rows and, when present, the user counts. Scrolling to the end requests more pages until
 * the row count reaches the total the server reports. Broadcast actions from elsewhere either
 * dismiss a ranking dialog, refetch the user counts, or redraw the content summary from the counts
 * already held.
 */
package com.elnovia.android.fragment.index.songscore.score;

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
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.ui.NoScrollGridView;
import com.elnovia.android.ui.self.GalleryView;
import com.elnovia.android.ui.self.MyContentView;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

/**
 * 古筝谱
 */
public class ScoreFragment extends BaseIndexFragment implements OnRefreshListener {
    SwipeToLoadLayout refreshLayout;
    RecyclerView recyclerView;
    NoScrollGridView tapGridView;

    TapAdapter tapAdapter;
    GalleryView galleryView;
    MyContentView contentView;
    RankView rankView;
    LastestAdpater lastestAdapter;

    ArrayList<TapBean> tapList;
    ArrayList<GalleryBean> galleryList;
    ArrayList<RecommendBean> recommendList;

    /**
     * Holds the last page appended to the list. It is reset to 1 on refresh, so the first
     * load-more after a refresh requests page 2.
     */
    int pageIndex = 1;
    /**
     * These are the counts shown by contentView, kept so the summary can be redrawn without a
     * request.
     */
    String qupuCount, pudanCount, pudanFavoriteCount;

    /**
     * Holds the total reported by the last load-more response. A value of 0 means unknown, which
     * disables the end-of-list check.
     */
    int totalCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_score, null);
        initViews(rootView);
        this.pageName = "古筝谱";
        return rootView;
    }

    private void initViews(View rootView) {
        refreshLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swip_to_load);
        // Pulls on the layout are handled by this fragment's onRefresh.
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);

        View headView = LayoutInflater.from(indexActivity).inflate(R.layout.head_fragment_score, null);
        initHeadViews(headView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(indexActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no rows, and bindIndexData supplies the first set.
        lastestAdapter = new LastestAdpater(indexActivity, null);

        recyclerView.setAdapter(lastestAdapter);
        lastestAdapter.bindToRecyclerView(recyclerView);
        // The header holds the tap grid, gallery, content and ranking views, so they scroll
        // together with the list rows.
        lastestAdapter.addHeaderView(headView);

        lastestAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Fires when the list nears its end, and onLoadMore forwards the request to
        // loadMoreScores.
        lastestAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, recyclerView);
    }

    public static ScoreFragment newInstance() {
        Bundle bundle1 = new Bundle();
        ScoreFragment fragment = new ScoreFragment();
        fragment.setArguments(bundle1);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        galleryView.setStop(true);
    }

    @Override
    public void loadData() {
        // Shows the refresh state instead of calling loadIndexData directly, so a reload takes the
        // same path as a pull.
        refreshLayout.setRefreshing(true);
    }

    public void onLoadMore() {
        loadMoreScores();
    }

    /**
     * 刷新加载数据
     */
    @Override
    public void onRefresh() {
        // Paging starts over here, and totalCount stays 0 until the next load-more response sets
        // it.
        pageIndex = 1;
        totalCount = 0;
        loadIndexData(indexActivity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the refresh state. onRefresh, the listener registered in initViews, is the only
        // path to loadIndexData.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Does nothing once the host activity is gone or closing.
        if (indexActivity == null || indexActivity.isDestroyed() || indexActivity.isFinishing()) {
            return;
        }

        switch (intent.getAction()) {
            case "ADDTO_NEW_SCORELIST":
                // Closes the dialog the ranking view last handed over through its
                // OnDialogListener, if there is one.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case "LOGIN_SUCCESS":
            case "CREATE_SCORELIST":
            case "DELETE_ALBUM":
            case "DELETE_COLLECT":
            case "ADD_COLLECT":
            case "USER_EXIST":
            case "PAY_SUCCESS":
            case "CHANGE_FAVORITE_STATUS":
                // Actions that can change the user's counts refetch them from the server.
                loadUserCounts();
                break;
            case "DELETE_LOCAL":
            case "DOWNLOAD_SUCCESS":
                // Redraws the content summary with the counts already held, without a request.
                contentView.init(indexActivity, qupuCount, pudanCount, pudanFavoriteCount);
                break;
        }//switch
    }

    /**
     * Set by the OnDialogListener in bindIndexData and dismissed on ADDTO_NEW_SCORELIST.
     */
    AlertDialog dialog;

    /**
     * 获取谱首页数据
     */
    private void loadIndexData(Context context) {
        String url = ApiUrls.buildUrl(context, ApiUrls.scoreIndexUrl());
        LogUtils.debug("url:" + url);
        // REQUEST_FAILED_READ_CACHE makes OkGo try the network first and fall back to the cached
        // response when the request fails.
        indexActivity.httpGetWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Ends the refresh and shows a toast, while the header and rows keep their
                // previous content.
                finishRefreshing();
                CommonUtils.showToast(indexActivity, "获取谱首页数据异常~");
            }

            @Override
            public void onResponse(String result) throws Exception {
                finishRefreshing();
                Gson gson = new Gson();
                ScoreIndexBean bean = gson.fromJson(result, ScoreIndexBean.class);
                // A null bean leaves the header, rows and counts as they were.
                if (bean != null) {
                    bindIndexData(bean);
                }
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }

    /**
     * 加载下一页最新数据
     */
    private void loadMoreScores() {
        // The list counts as complete once it holds at least totalCount rows. With totalCount 40
        // and 40 rows, loadMoreEnd stops paging. While totalCount is still 0 after a refresh, the
        // check is skipped and a page is requested.
        if (lastestAdapter.getData() != null) {
            //已加载全部数据
            if (lastestAdapter.getData().size() >= totalCount && totalCount != 0) {
                finishRefreshing();
                lastestAdapter.loadMoreEnd();
                return;
            }
        }
        // Asks for pageIndex + 1, the page after the last one appended.
        RecommendApi.getRecommendList(indexActivity, "22", null, pageIndex + 1, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                finishRefreshing();
                lastestAdapter.loadMoreFail();
                CommonUtils.showToast(indexActivity, "更多谱首页数据获取异常~");
            }

            @Override
            public void onResponse(String result) throws Exception {
                finishRefreshing();
                Gson gson = new Gson();
                RecommendListBean bean = gson.fromJson(result, RecommendListBean.class);
                if (bean != null) {
                    // The total is updated on every parsed response, even when the page is empty.
                    totalCount = CommonUtils.parseInt(bean.getTotal());
                    ArrayList<ContentBean> list = bean.getLists();
                    // pageIndex advances only when rows arrive, so a page that came back empty or
                    // failed is requested again next time.
                    if (list != null && list.size() > 0) {
                        pageIndex++;
                        lastestAdapter.addData(list);
                    }
                }
                // Marks this load-more round as done, whether or not rows were added.
                lastestAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * 加载用户曲谱数据
     */
    private void loadUserCounts() {
        indexActivity.httpGet(ApiUrls.buildUrl(indexActivity, ApiUrls.personCountUrl()), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(indexActivity, "获取用户数据失败~");
            }

            @Override
            public void onResponse(String result) throws Exception {
                Gson gson = new Gson();
                PersonCountBean bean = gson.fromJson(result, PersonCountBean.class);
                // The counts are stored so that later DELETE_LOCAL or DOWNLOAD_SUCCESS redraws can
                // reuse them.
                if (bean != null) {
                    qupuCount = bean.getQupu();
                    pudanCount = bean.getPudan();
                    pudanFavoriteCount = bean.getPudan_favorite();

                    contentView.init(indexActivity, qupuCount, pudanCount, pudanFavoriteCount);
                }
            }
        });
    }

    /**
     * 刷新结束
     */
    private void finishRefreshing() {
        // Clears both the loading-more and refreshing states of the swipe layout. Every response
        // path calls this, the load-more paths included.
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.setLoadingMore(false);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 首页数据绑定
     *
     * @param bean ScoreIndexBean
     */
    private void bindIndexData(ScoreIndexBean bean) {
        //绑定tap数据
        tapList = bean.getTap();
        //绑定gallery数据
        galleryList = bean.getGallery();
        //绑定推荐数据
        recommendList = bean.getRecommend();
        // tapList was reassigned above, and the grid's click handler reads that field, so clicks
        // follow the new list.
        tapAdapter.updateData(tapList);
        galleryView.notifyDataSetChanged(galleryList);

        // The listener keeps the dialog the ranking view opens, so onNewIntent can dismiss it.
        rankView.notifyDataSetChanged(indexActivity, recommendList, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog dialog) {
                ScoreFragment.this.dialog = dialog;
            }
        });


        //绑定最新数据
        lastestAdapter.setNewData(bean.getLastest());

        //绑定用户相关数据
        PersonCountBean personCountBean = bean.getUser();
        // User counts are optional in the index response, and without them the content summary
        // keeps its previous values.
        if (personCountBean != null) {
            qupuCount = personCountBean.getQupu();
            pudanCount = personCountBean.getPudan();
            pudanFavoriteCount = personCountBean.getPudan_favorite();

            contentView.init(indexActivity, qupuCount, pudanCount, pudanFavoriteCount);
        }
    }

    /**
     * 初始化头部视图
     */
    private void initHeadViews(View headView) {
        //*********************************** tap部分 ***********************************
        tapGridView = (NoScrollGridView) headView.findViewById(R.id.tapview);
        // tapList is still null here, and updateData in bindIndexData supplies the items later.
        tapAdapter = new TapAdapter(indexActivity, tapList);
        tapGridView.setAdapter(tapAdapter);
        tapGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field at click time, and the bounds check ignores positions the
                // current list does not cover.
                if (tapList != null && position < tapList.size()) {
                    TapBean tapBean = tapList.get(position);
                    if (tapBean != null) {
                        ContentNavigator.navigate(indexActivity, tapBean.getAction(), tapBean.getModelid(), tapBean.getLabel(), true);
                    }
                }
            }
        });

        //*********************************** gallery部分 ***********************************
        galleryView = (GalleryView) headView.findViewById(R.id.galleryview);
        galleryView.init((IndexActivity) indexActivity);

        //*********************************** 我的内容部分 ***********************************
        contentView = (MyContentView) headView.findViewById(R.id.mycontentview);
        // The summary is drawn with no counts until the index data or loadUserCounts provides
        // them.
        contentView.init(indexActivity, null, null, null);


        //*********************************** 榜单部分 ***********************************
        rankView = (RankView) headView.findViewById(R.id.rankview);
    }

    @Override
    public void initViews() {
        // Scrolls the list to the top, and SongScoreFragment calls this on a topbar double-tap.
        recyclerView.smoothScrollToPosition(0);
    }
}

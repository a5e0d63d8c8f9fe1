/*
 * Builds the video home screen: a pull-to-refresh list of latest videos whose header holds a
 * shortcut grid, a gallery, a rank block, two live lists, column recommendations, an activity
 * banner and a "my videos" panel with three tabs. A reload starts when setRefreshing(true) is
 * called and the layout reports back through onRefresh, which runs loadIndexData; that request
 * feeds bindIndexData, which fills every header widget and replaces the list. Scrolling to the end
 * runs onLoadMore and loadMoreData, which append further pages. currentTab, currentType and the
 * *Total counters are shared by the tab and type click handlers and by bindIndexData. Together
 * they decide which adapter the my-video list shows and whether its "more" and empty views appear.
 * initContentView must run first because it creates every view the other methods touch.
 */
package com.elnovia.android.fragment.index.tv;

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
import com.elnovia.android.activity.LiveIndexActivity;
import com.elnovia.android.activity.MyEquityOrderActivity;
import com.elnovia.android.activity.RecordlistActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvColumnListActivity;
import com.elnovia.android.activity.TVListActivity;
import com.elnovia.android.adapter.TapAdapter;
import com.elnovia.android.adapter.TvRecordAdapter;
import com.elnovia.android.adapter.live.LiveListAdapter;
import com.elnovia.android.adapter.score.LastestAdpater;
import com.elnovia.android.adapter.tv.index.MyVideoAdapter;
import com.elnovia.android.adapter.tv.index.MyVideoTabAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.gallery.GalleryBean;
import com.elnovia.android.bean.gson.index.TapBean;
import com.elnovia.android.bean.gson.person.PersonCountBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.recommend.RecommendListBean;
import com.elnovia.android.bean.gson.score.index.RecommendBean;
import com.elnovia.android.bean.gson.score.index.ScoreIndexBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;
import com.elnovia.android.api.RecommendApi;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.AppLoadMoreView;
import com.elnovia.android.ui.NoScrollGridView;
import com.elnovia.android.ui.ac.YqAcView;
import com.elnovia.android.ui.index.TvColumnRecommandView;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.elnovia.android.ui.self.GalleryView;
import com.elnovia.android.ui.self.MyContentView;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lihang.ShadowLayout;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

public class TvFragment extends BaseIndexFragment implements OnRefreshListener {

    /**
     * Holds the last dialog that rankView reported through its OnDialogListener callback in
     * bindIndexData.
     */
    AlertDialog rankDialog;
    /**
     * Null until the first successful bind, and replaced by each bind; the grid click handler
     * reads this field directly, so it checks for null and the index bound.
     */
    ArrayList<TapBean> tapBeans;
    ArrayList<RecommendBean> recommendBeans;
    ArrayList<GalleryBean> galleryBeans;

    /**
     * 布局
     */
    SwipeToLoadLayout swipeLayout;
    RecyclerView contentRecycler;
    TapAdapter tapAdapter;
    NoScrollGridView tapGrid;
    LastestAdpater lastestAdapter;
    GalleryView galleryView;
    MyContentView contentView;
    RankView rankView;

    RecyclerView livingRecycler;
    RecyclerView preliveRecycler;
    LiveListAdapter livingAdapter;
    LiveListAdapter preliveAdapter;


    private TvColumnRecommandView columnRecommandView;
    private YqAcView acView;

    //tab Recycler
    private RecyclerView myVideoTabRecycler;
    private RecyclerView myVideoListRecycler;

    private View myVideoMoreView;
    private View myVideoLayout;
    private View myVideoEmptyView;
    private View liveLineView;
    private View recommendTabBar;
    private View orderTypeView;
    private ShadowLayout videoTypeButton;
    private ShadowLayout liveTypeButton;

    private TvRecordAdapter recordAdapter;
    private MyVideoAdapter liveVideoAdapter;
    private MyVideoAdapter videoAdapter;

    private ScoreIndexBean.MyInfo myInfo;


    /**
     * Cached user counters from the latest bind or count reload, kept so onNewIntent can redraw
     * contentView without a request; favoriteThumb and avatar are set only by bindIndexData.
     */
    String jiemuHistory;
    String zhengquHistory;
    String videoFavorite;
    String jiemuFavorite;
    String goodsBuy;
    String avatar;
    String favoriteThumb;

    /**
     * Index into the tab labels built in initHeadView: 0 recommended content, 1 recently played, 2
     * purchased courses.
     */
    private int currentTab = 0;

    /**
     * 0 selects on-demand videos and 1 selects live videos; it takes effect in the my-video list
     * only while currentTab is 2.
     */
    private int currentType = 0;


    /**
     * Server totals for each list; the "more" view appears only when a total exceeds 5, so a
     * historyTotal of 6 shows it and 5 hides it. columnTotal is the size of the last non-empty
     * column list and keeps its old value when a later bind receives none.
     */
    private int historyTotal = 0;
    private int videoTotal = 0;
    private int liveTotal = 0;
    private int columnTotal = 0;

    /**
     * page is the last page already loaded, so the next request asks for page + 1; a totalPages of
     * 0 means no total is known yet, which turns off the end check in loadMoreData.
     */
    int page = 1;
    int totalPages = 0;


    /**
     * 初始化头部
     *
     * @param headView
     */
    private void initHeadView(View headView) {

        // The adapter is built from tapBeans, which is still null here; bindIndexData later
        // supplies the rows through setData.
        tapGrid = (NoScrollGridView) headView.findViewById(R.id.tapview);
        tapAdapter = new TapAdapter(indexActivity, tapBeans, 6);
        tapGrid.setAdapter(tapAdapter);
        tapGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tapBeans != null && position < tapBeans.size()) {
                    TapBean tb = tapBeans.get(position);
                    if (tb != null && CommonUtils.isNotEmpty(tb.getAction())) {
                        String action = tb.getAction();
                        // Only the three listed actions do anything; any other action string is
                        // ignored. "typelist" forwards the item's type id and label to the list
                        // screen.
                        switch (action) {
                            case "live":
                                LiveIndexActivity.start(indexActivity);
                                break;
                            case "typelist":
                                TVListActivity.start(indexActivity, tb.getTypeid(), tb.getLabel());
                                break;
                            case "allvideo":
                                TvColumnListActivity.start(indexActivity, null);
                                break;
                        }
                    }
                }
            }
        });

        galleryView = (GalleryView) headView.findViewById(R.id.galleryview);
        // The cast requires the host activity to be an IndexActivity, or the header cannot be
        // built.
        galleryView.init((IndexActivity) indexActivity);
        contentView = (MyContentView) headView.findViewById(R.id.mycontentview);
        // Passing nulls leaves the counters blank until bindIndexData or loadPersonCount supplies
        // values.
        contentView.inittv(indexActivity, null, null, null, null, null, null);

        rankView = (RankView) headView.findViewById(R.id.rankview);
        livingRecycler = headView.findViewById(R.id.livingLayout);
        preliveRecycler = headView.findViewById(R.id.preliveLayout);
        // Each RecyclerView gets its own LinearLayoutManager because one manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager lal = new LinearLayoutManager(indexActivity);
        LinearLayoutManager lap = new LinearLayoutManager(indexActivity);
        livingRecycler.setLayoutManager(lal);
        preliveRecycler.setLayoutManager(lap);

        recommendTabBar = headView.findViewById(R.id.recommend_tab_bar);
        liveLineView = headView.findViewById(R.id.line_live);

        orderTypeView = headView.findViewById(R.id.order_type);
        videoTypeButton = headView.findViewById(R.id.btn_type_video);
        liveTypeButton = headView.findViewById(R.id.btn_type_live);

        myVideoLayout = headView.findViewById(R.id.my_video_layout);

        myVideoTabRecycler = headView.findViewById(R.id.my_video_tab);
        myVideoListRecycler = headView.findViewById(R.id.my_video_list);
        myVideoMoreView = headView.findViewById(R.id.my_video_more);
        myVideoEmptyView = headView.findViewById(R.id.my_video_empty);

        LinearLayoutManager tabManager = new LinearLayoutManager(indexActivity);
        tabManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myVideoTabRecycler.setLayoutManager(tabManager);
        myVideoTabRecycler.addItemDecoration(new HLineItemDecoration(indexActivity, 40, false));
        MyVideoTabAdapter tabAdapter = new MyVideoTabAdapter();
        myVideoTabRecycler.setAdapter(tabAdapter);

        // The order of these labels fixes the tab indices that the click handler, the more button
        // and bindIndexData switch on.
        List<String> tabListData = new ArrayList<>();
        tabListData.add("推荐内容");
        tabListData.add("最近播放");
        tabListData.add("我购买的课程");

        // All three adapters share myVideoListRecycler and are swapped in with setAdapter, so each
        // keeps its own rows while the others are shown.
        recordAdapter = new TvRecordAdapter(indexActivity);
        liveVideoAdapter = new MyVideoAdapter(indexActivity);
        videoAdapter = new MyVideoAdapter(indexActivity);

        // These buttons sit in orderTypeView, which the tab handler shows only for tab 2; live
        // maps to type 1 and video to type 0.
        liveTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchType(1);
            }
        });

        videoTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchType(0);
            }
        });

        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the tab that is already selected does nothing; because currentTab
                // starts at 0, the first tap on the recommended tab is ignored.
                if (currentTab != position) {
                    currentTab = position;

                    // Tab 0 shows the column recommendations in place of the my-video panel; the
                    // empty view follows columnTotal, as in bindIndexData, but without checking
                    // the tab bar.
                    if (currentTab == 0) {
                        //推荐内容
                        columnRecommandView.setVisibility(View.VISIBLE);
                        myVideoLayout.setVisibility(View.GONE);
                        if(columnTotal> 0){
                            myVideoEmptyView.setVisibility(View.VISIBLE);
                        }else{
                            myVideoEmptyView.setVisibility(View.GONE);
                        }

                    } else if (currentTab == 1) {
                        //最近播放
                        columnRecommandView.setVisibility(View.GONE);
                        myVideoLayout.setVisibility(View.VISIBLE);

                        orderTypeView.setVisibility(View.GONE);
                        // The record adapter is attached again because tab 2 may have left the
                        // video or live adapter in the list.
                        myVideoListRecycler.setAdapter(recordAdapter);
                        if(historyTotal>5){
                            myVideoMoreView.setVisibility(View.VISIBLE);
                        }else{
                            myVideoMoreView.setVisibility(View.GONE);
                        }
                        // The empty view follows the rows actually held by the adapter, not
                        // historyTotal.
                        if(recordAdapter.getData().size()>0){
                            myVideoEmptyView.setVisibility(View.GONE);
                        }else{
                            myVideoEmptyView.setVisibility(View.VISIBLE);
                        }

                    }else if(currentTab==2){
                        //我购买的课程
                        columnRecommandView.setVisibility(View.GONE);
                        myVideoLayout.setVisibility(View.VISIBLE);

                        orderTypeView.setVisibility(View.VISIBLE);
                        // Calling switchType restores the last chosen sub-type and attaches its
                        // adapter, so returning to tab 2 keeps the earlier video or live choice.
                        switchType(currentType);

                    }
                    // The highlight moves only after the panels have been switched for the new
                    // tab.
                    tabAdapter.setSelectPosition(position);
                }
            }
        });

        // The target depends on both the tab and the type: tab 1 opens the record list, and tab 2
        // opens orders filtered by "video" or "live". On tab 0 the button does nothing.
        myVideoMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab==1){
                    RecordlistActivity.start(indexActivity,true);
                }else if(currentTab==2){
                    if(currentType==0){
                        MyEquityOrderActivity.startWithFilters(indexActivity,"video");
                    }else if(1==currentType){
                        MyEquityOrderActivity.startWithFilters(indexActivity,"live");
                    }
                }
            }
        });

        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the player for the program id of the tapped history row.
                ProgramBean pb = recordAdapter.getItem(position);
                TvActivity.launch(indexActivity,pb.getId());
            }
        });

        tabAdapter.setNewData(tabListData);

        // recordAdapter is attached first, even though currentTab starts at 0; the tab handler and
        // switchType swap it later.
        myVideoListRecycler.setLayoutManager(new LinearLayoutManager(indexActivity));
        myVideoListRecycler.setAdapter(recordAdapter);

        livingAdapter = new LiveListAdapter(indexActivity);
        preliveAdapter = new LiveListAdapter(indexActivity);
        livingRecycler.setAdapter(livingAdapter);
        preliveRecycler.setAdapter(preliveAdapter);


        // The tab click handler reads columnRecommandView only when a tab is tapped, which happens
        // after this assignment has run.
        columnRecommandView = headView.findViewById(R.id.tvcolumn_recommand);
        columnRecommandView.setShowAsTab(false);

        acView = headView.findViewById(R.id.yq_acview);
    }

    private void initContentView(View contentView) {
        // The fragment itself is the refresh listener, so pulling down runs onRefresh.
        swipeLayout = contentView.findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        contentRecycler = contentView.findViewById(R.id.swipe_target);

        // Inflating with a null parent drops the root layout params of the header layout; the view
        // is then added as a list header, not to a container.
        View headview = LayoutInflater.from(indexActivity).inflate(R.layout.head_fragment_tv, null);
        initHeadView(headview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(indexActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecycler.setLayoutManager(layoutManager);
        // The list starts with no rows; bindIndexData fills the first page with setNewData and
        // loadMoreData appends later pages.
        lastestAdapter = new LastestAdpater(indexActivity, null);
        contentRecycler.setAdapter(lastestAdapter);
        // The adapter is bound to the RecyclerView before the header and load-more listener are
        // added, so both attach to this list.
        lastestAdapter.bindToRecyclerView(contentRecycler);
        lastestAdapter.addHeaderView(headview);

        lastestAdapter.setLoadMoreView(new AppLoadMoreView());
        lastestAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                TvFragment.this.onLoadMore();
            }
        }, contentRecycler);


    }


    public static TvFragment newInstance() {
        // The fragment carries no arguments; an empty Bundle is set.
        Bundle args = new Bundle();
        TvFragment fragment = new TvFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentview = inflater.inflate(R.layout.fragment_tv, null);
        initContentView(contentview);
        // pageName is inherited from BaseIndexFragment.
        pageName = "视频";
        return contentview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the gallery so it does not keep running after the fragment is gone.
        galleryView.setStop(true);
    }

    @Override
    public void loadData() {
        // A reload here only starts the refresh state; the data request happens in onRefresh.
        swipeLayout.setRefreshing(true);
    }

    /**
     * 上啦
     */
    public void onLoadMore() {

        // Delegates to loadMoreData, which decides whether another page is needed.
        loadMoreData();
    }

    /**
     * 下拉加载
     */
    @Override
    public void onRefresh() {
        // Paging is reset before the index request because the index response replaces the list
        // with its own first page, so load-more starts again from page 2.
        page = 1;
        totalPages = 0;
        loadIndexData(indexActivity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first reload once the host activity exists.
        swipeLayout.setRefreshing(true);
    }

    private void loadIndexData(Context context) {
        // withParams adds the common request parameters. With REQUEST_FAILED_READ_CACHE, OkGo
        // tries the network first and falls back to cached data when the request fails.
        String url = ApiUrls.withParams(context, ApiUrls.tvIndexUrl());
        LogUtils.log("url:" + url);
        indexActivity.requestInternal(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopLoading();
                CommonUtils.showToast(indexActivity, "获取视频首页数据异常~");
            }

            @Override
            public void onResponse(String s) throws Exception {
                // Loading stops before parsing, so the spinner also ends if Gson throws on a
                // malformed body.
                stopLoading();
                Gson gson = new Gson();
                // Gson returns null for an empty body, and in that case nothing is bound.
                ScoreIndexBean scoreIndexBean = gson.fromJson(s, ScoreIndexBean.class);
                if (scoreIndexBean != null) {
                    //设置头部信息
                    bindIndexData(scoreIndexBean);
                }
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }

    private void loadMoreData() {
        // The end check compares the number of loaded rows with the server total. For example,
        // with 40 rows and a total of 40, loadMoreEnd is called and no request is sent; while the
        // total is still 0, a request is always made.
        if (lastestAdapter.getData() != null) {
            if (lastestAdapter.getData().size() >= totalPages && totalPages != 0) {
                stopLoading();
                lastestAdapter.loadMoreEnd();
                return;
            }
        }

        RecommendApi.GetVideoListUserByType(indexActivity, "23", null, page + 1, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopLoading();
                lastestAdapter.loadMoreFail();
                CommonUtils.showToast(indexActivity, "更多视频首页数据获取异常~");
            }

            @Override
            public void onResponse(String s) throws Exception {
                stopLoading();
                RecommendListBean videoListBean = new Gson().fromJson(s, RecommendListBean.class);
                if (videoListBean != null) {
                    totalPages = CommonUtils.toInt(videoListBean.getTotal());
                    ArrayList<ContentBean> results = videoListBean.getLists();
                    // page advances only when rows arrive, so an empty page is asked for again on
                    // the next scroll.
                    if (results != null && results.size() > 0) {
                        ++page;
                        lastestAdapter.addData(results);
                    }
                }
                // loadMoreComplete is called even when no rows were added, so the footer returns
                // to its idle state.
                lastestAdapter.loadMoreComplete();
            }
        });

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents are ignored once the host activity is finishing or destroyed, because every
        // branch touches its views.
        if (indexActivity == null || indexActivity.isDestroyed() || indexActivity.isFinishing())
            return;
        String action = intent.getAction();
        // Account, payment and live events trigger a full reload. Play-record changes redraw the
        // counters from the cached fields and then reload. Collect changes refresh only the
        // counters.
        switch (action) {
            case "LOGIN_SUCCESS":
            case "ACTION_EXCHANGE_SUCCESS":
            case "USER_EXIST":
            case "LIVE_FINISH":
            case "REFRESH_PRODUCT":
            case "PAY_SUCCESS":
                //重新刷新数据
                swipeLayout.setRefreshing(true);
                break;
            case "ADD_TO_TVRECORD":
            case "REMOVE_FROM_TVRECORD":
                contentView.inittv(indexActivity, jiemuHistory, videoFavorite, jiemuFavorite, goodsBuy, favoriteThumb, avatar);
                swipeLayout.setRefreshing(true);
                break;
            case "ADD_COLLECT":
            case "DELETE_COLLECT":
                loadPersonCount();
                break;
        }
    }

    private void loadPersonCount() {

        // Reloads only the user counters; favoriteThumb and avatar are not part of this response,
        // so the values from the last bind are passed again.
        indexActivity.requestWithCache(ApiUrls.withParams(indexActivity, ApiUrls.personCountUrl()), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(indexActivity, "获取用户数据失败~");
            }

            @Override
            public void onResponse(String s) throws Exception {
                Gson gson = new Gson();
                PersonCountBean personCount = gson.fromJson(s, PersonCountBean.class);
                if (personCount != null) {
                    jiemuHistory = personCount.getJiemu_history();
                    zhengquHistory = personCount.getZhengqu_history();
                    videoFavorite = personCount.getVideo_favorite();
                    jiemuFavorite = personCount.getJiemu_favorite();
                    goodsBuy = personCount.getGoods_buy();
                    contentView.inittv(indexActivity, jiemuHistory, videoFavorite, jiemuFavorite, goodsBuy, favoriteThumb, avatar);
                }
            }
        });
    }

    @Override
    public void initViews() {
        // Scrolls the list back to its first item, which is the header.
        contentRecycler.smoothScrollToPosition(0);
    }

    private void switchType(int type) {
        // Only types 0 and 1 change the views; any other value only updates currentType.
        currentType = type;
        if (currentType == 0) {
            //点播视频
            videoTypeButton.setSelected(true);
            liveTypeButton.setSelected(false);
            // Each type attaches its own adapter. The more view needs a total above 5, while the
            // empty view depends on the rows the adapter holds.
            myVideoListRecycler.setAdapter(videoAdapter);
            if(videoTotal>5){
                myVideoMoreView.setVisibility(View.VISIBLE);
            }else{
                myVideoMoreView.setVisibility(View.GONE);
            }
            if(videoAdapter.getData().size()>0){
                myVideoEmptyView.setVisibility(View.GONE);
            }else{
                myVideoEmptyView.setVisibility(View.VISIBLE);
            }

        } else if (currentType == 1) {
            //直播视频
            videoTypeButton.setSelected(false);
            liveTypeButton.setSelected(true);

            myVideoListRecycler.setAdapter(liveVideoAdapter);
            if(liveTotal>5){
                myVideoMoreView.setVisibility(View.VISIBLE);
            }else{
                myVideoMoreView.setVisibility(View.GONE);
            }
            if(liveVideoAdapter.getData().size()>0){
                myVideoEmptyView.setVisibility(View.GONE);
            }else{
                myVideoEmptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void stopLoading() {
        // Clears both the load-more and refresh states, whichever is active; every request
        // callback calls this first.
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * 绑定数据
     *
     * @param scoreIndexBean
     */
    private void bindIndexData(ScoreIndexBean scoreIndexBean) {
        // Replacing the tapBeans field keeps the grid click handler in step with the rows passed
        // to tapAdapter.
        tapBeans = scoreIndexBean.getTap();
        galleryBeans = scoreIndexBean.getGallery();
        recommendBeans = scoreIndexBean.getRecommend();

        tapAdapter.setData(tapBeans);
        galleryView.notifyDataSetChanged(galleryBeans);
        // The rank view hands back its dialog through the callback, and it is kept in rankDialog.
        rankView.notifyDataSetChanged(indexActivity, recommendBeans, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog dialog) {
                rankDialog = dialog;
            }
        });
        // setNewData replaces all rows with the first page from the index response.
        lastestAdapter.setNewData(scoreIndexBean.getLastest());
        PersonCountBean personCount = scoreIndexBean.getUser();
        // The counters and contentView are updated only when the response carries a user block;
        // otherwise the cached values stay.
        if (personCount != null) {
            jiemuHistory = personCount.getJiemu_history();
            zhengquHistory = personCount.getZhengqu_history();
            videoFavorite = personCount.getVideo_favorite();
            jiemuFavorite = personCount.getJiemu_favorite();
            goodsBuy = personCount.getGoods_buy();
            favoriteThumb = personCount.getFavorite_thumb();
            avatar = personCount.getAvatar();
            contentView.inittv(indexActivity, jiemuHistory, videoFavorite, jiemuFavorite, goodsBuy, favoriteThumb, avatar);
        }
        // Each live list is hidden when its data is null or empty, and shown with the new rows
        // otherwise.
        if (scoreIndexBean.getLives1() != null && scoreIndexBean.getLives1().size() > 0) {
            livingRecycler.setVisibility(View.VISIBLE);
            livingAdapter.setNewData(scoreIndexBean.getLives1());
        } else {
            livingRecycler.setVisibility(View.GONE);
        }
        if (scoreIndexBean.getLives2() != null && scoreIndexBean.getLives2().size() > 0) {
            preliveRecycler.setVisibility(View.VISIBLE);
            preliveAdapter.setNewData(scoreIndexBean.getLives2());

        } else {
            preliveRecycler.setVisibility(View.GONE);
        }
        // columnTotal changes only when the list is non-empty; when it is empty the view is hidden
        // and the count keeps its earlier value.
        if (scoreIndexBean.getTrump_tv() != null && scoreIndexBean.getTrump_tv().size() > 0) {
            columnTotal = scoreIndexBean.getTrump_tv().size();
            columnRecommandView.setData(scoreIndexBean.getTrump_tv());
            columnRecommandView.setVisibility(View.VISIBLE);
        } else {
            columnRecommandView.setVisibility(View.GONE);
        }

        acView.setData(scoreIndexBean.getAct_data(), false);

        UserBean user = UserManager.getUser(indexActivity);

        // The my-video tab bar is shown only for a stored user with a non-empty uid.
        if(user!=null && CommonUtils.isNotEmpty(user.getUid())){
            recommendTabBar.setVisibility(View.VISIBLE);

        }else{
            recommendTabBar.setVisibility(View.GONE);
        }

        // The separator line and a top margin of 20 are removed only when both live lists and the
        // tab bar are hidden; in every other case the line shows and the margin is 20.
        if (preliveRecycler.getVisibility() == View.GONE && livingRecycler.getVisibility() == View.GONE) {
            if(recommendTabBar.getVisibility()==View.GONE) {
                liveLineView.setVisibility(View.GONE);
                columnRecommandView.setTypeBarTopMargin(0);
            }else{
                liveLineView.setVisibility(View.VISIBLE);
                columnRecommandView.setTypeBarTopMargin(20);
            }
        } else {
            liveLineView.setVisibility(View.VISIBLE);
            columnRecommandView.setTypeBarTopMargin(20);
        }
        // Each my-info list is replaced only when present, so an absent list keeps its previous
        // rows and total.
        if(scoreIndexBean.getMyinfo()!=null){
            ScoreIndexBean.MyInfo myInfo = scoreIndexBean.getMyinfo();
            if(myInfo.getHistory()!=null){
                recordAdapter.setNewData(myInfo.getHistory().getRows());
                historyTotal =  myInfo.getHistory().getTotal();
            }
            if(myInfo.getVideolist()!=null){
                videoAdapter.setNewData(myInfo.getVideolist().getRows());
                videoTotal = myInfo.getVideolist().getTotal();
            }
            if(myInfo.getLivelist()!=null){
                liveVideoAdapter.setNewData(myInfo.getLivelist().getRows());
                liveTotal = myInfo.getLivelist().getTotal();
            }
            // The visible tab does not change during a bind, so its more and empty views are
            // recomputed from the new data using the same rules as the tab handler and switchType.
            if(currentTab == 0){
                //推荐内容
                if(recommendTabBar.getVisibility()==View.GONE){
                    myVideoEmptyView.setVisibility(View.GONE);

                }else{
                    if(columnTotal>0){
                        myVideoEmptyView.setVisibility(View.VISIBLE);
                    }else{
                        myVideoEmptyView.setVisibility(View.GONE);
                    }
                }
            }else if(currentTab == 1){
                //最近播放
                if(historyTotal>5){
                    myVideoMoreView.setVisibility(View.VISIBLE);
                }else{
                    myVideoMoreView.setVisibility(View.GONE);
                }
                if(recordAdapter.getData().size()>0){
                    myVideoEmptyView.setVisibility(View.GONE);
                }else{
                    myVideoEmptyView.setVisibility(View.VISIBLE);
                }
            }else if(currentTab == 2){
                //我购买的列表
                if(currentType == 0){
                    if(videoAdapter.getData().size()>0){
                        myVideoEmptyView.setVisibility(View.GONE);
                    }else{
                        myVideoEmptyView.setVisibility(View.VISIBLE);
                    }
                    if(videoTotal>5){
                        myVideoMoreView.setVisibility(View.VISIBLE);
                    }else{
                        myVideoMoreView.setVisibility(View.GONE);
                    }

                }else if(currentType == 1){
                    if(liveVideoAdapter.getData().size()>0){
                        myVideoEmptyView.setVisibility(View.GONE);
                    }else{
                        myVideoEmptyView.setVisibility(View.VISIBLE);
                    }
                    if(liveTotal>5){
                        myVideoMoreView.setVisibility(View.VISIBLE);
                    }else{
                        myVideoMoreView.setVisibility(View.GONE);
                    }
                }

            }

        }
    }
}

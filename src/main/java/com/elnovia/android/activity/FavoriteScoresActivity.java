/*
 * Shows one user's liked list in one of three kinds chosen by the modelId extra, and each kind has
 * its own header layout, adapter and request code. onCreate reads the extras, builds the header
 * and the adapters, then sets the swipe layout refreshing; onRefresh is the only caller of
 * requestListData, so that refresh state is what starts each load. The response callback parses
 * the JSON, replaces contentList, fills the matching adapter and, for scores and songs, starts a
 * status load whose results come back through messageHandler. Broadcasts either start a full
 * reload, mark one row's download state, or dismiss the dialog an adapter handed over. Scrolling
 * fades in a blurred top background and swaps the topbar title.
 */
package com.elnovia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.adapter.search.TvSearchAdapterV2;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.bean.gson.song.list.SonglistBean;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.helper.format.DynamicTypeFormatter;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.DoMoreDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * Shows one user's liked list: scores when modelId is "27", elnovia songs when "24", videos when
 * "31". The activity is its own refresh and load-more listener, and the whole list comes back in
 * one request.
 */
public class FavoriteScoresActivity extends ImmesionTransActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Both loaders blur the same cover thumbUrl: one into the header background, the other into
     * the fixed top background that fades in while scrolling.
     */
    private BlurringUtil bgBlurLoader, topBgBlurLoader;

    BackMoreMusicTopbar topbar;

    ImageView bgView, thumbView;
    ImageView topBgView;

    TextView titleView, tipView, countView;
    private SwipeToLoadLayout swipeLayout;

    RecyclerView recyclerView;

    private TextView headerTextView;

    private int headerHeight;

    /**
     * Starts at -1, and while it is -1 the handler drops the what=1 message sent after each
     * response.
     */
    int currentIndex = -1;

    /**
     * Set to this in onCreate and used as the Context inside anonymous callbacks.
     */
    FavoriteScoresActivity activity;

    /**
     * Holds the last dialog passed back by either adapter's OnDialogListener, so the ADDTO_NEW_*
     * broadcasts can close it.
     */
    AlertDialog dialog;
    View headView;

    /**
     * Replaced wholesale on each successful response, never appended to. The adapters, status
     * handler, download updates, play-all button, video clicks and the more dialog all read this
     * same reference.
     */
    ArrayList<ContentBean> contentList = new ArrayList<ContentBean>();

    String spaceUid;

    /**
     * Built in readIntentExtras as "我" or the author plus a kind suffix. It is the header title,
     * the topbar title once the header scrolls away, and the source of shareText.
     */
    String listTitle;
    String thumbUrl;
    String modelId;
    String avatarUrl;
    String author;

    // 曲谱列表
    ScoreV1Adapter scoreAdapter;
    // 古筝曲列表
    SongV1Adapter songAdapter;
    // 节目列表
    TvSearchAdapterV2 tvAdapter;

    // 头视图
    private View titleLayout;
    View thumbLayout;
    /**
     * Lives inside the header, so the empty message scrolls with the list rather than replacing
     * it.
     */
    ViewGroup emptyView;

    private boolean isSelf;

    private int itemHeight, smallPadding;

    /**
     * Both stay null until a successful response. The more button ignores taps until webUrl is
     * non-empty.
     */
    private String webUrl, shareText;

    /**
     * Two switches run in turn and each action matches at most one of them. Data-changing, login
     * and payment actions set refreshing, which reloads the whole list. Download actions patch a
     * single row in place.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            switch (s) {
                case "MODIFY_SCORELIST":
                case "REMOVE_FROM_SCORELIST":
                case "UPLOAD_SCORE":
                case "MODIFY_SCORE":
                case "ORDER_SCORE":
                case "QUDAN_ORDER_SCORE":
                case "PUDAN_ORDER_SCORE":
                case "SHIPIN_ORDER_SCORE":
                case "MODIFY_SONGLIST":
                case "REMOVE_FROM_SONGLIST":
                case "ADD_COLLECT":
                case "DELETE_COLLECT":
                case "LOGIN_SUCCESS":
                case "PAY_SUCCESS":
                case "USER_EXIST":
                    swipeLayout.setRefreshing(true);
                    break;
                case "DOWNLOAD_SUCCESS":
                    updateDownloadStatus(intent, true);
                    break;
                case "DELETE_LOCAL":
                    updateDownloadStatus(intent, false);
                    break;
                default:
                    break;

            }

            // Only reached usefully for the ADDTO_NEW_* actions, which close any dialog an adapter
            // left open.
            switch (s) {
                case "ADDTO_NEW_SCORELIST":
                case "ADDTO_NEW_SONGLIST":
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * The what codes match those passed to ContentStatusLoader.loadStatus: 2 for the score adapter
     * and 3 for the song adapter.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // With no break, what=1 falls through into case 2 unless currentIndex is still -1.
                case 1:
                    if (currentIndex == -1)
                        break;
                case 2:
                    ContentStatusLoader.applyStatus(msg, contentList, scoreAdapter);
                    break;
                case 3:
                    ContentStatusLoader.applyStatus(msg, contentList, songAdapter);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Handles the single favorites request for whichever kind this screen shows, chosen again by
     * modelId.
     */
    private OkGoHelper.ResponseCallback requestCallback = new OkGoHelper.ResponseCallback() {

        @Override
        public void onResponse(String json) throws Exception {

            // The spinner is stopped first, so it also stops if Gson throws while parsing below.
            finishRefreshing();

            // Reset before parsing, so a null body or missing lists shows 0 while the previous
            // rows stay on screen.
            countView.setText(String.valueOf(0));
            if (modelId.equals("27")) {
                ScorelistBean resultBean = new Gson().fromJson(json, ScorelistBean.class);
                if (resultBean != null && resultBean.getLists() != null) {
                    // The parsed bean's id, thumb, title and uid are overwritten with "0" and this
                    // screen's values before the adapter gets it.
                    scoreListBean = resultBean;
                    scoreListBean.setId("0");
                    scoreListBean.setThumb(thumbUrl);
                    scoreListBean.setTitle(listTitle);
                    scoreListBean.setUid(spaceUid);

                    updateShareInfo(false, scoreListBean.getUrl(), scoreListBean.getContent());

                    ArrayList<ContentBean> reverseList = resultBean.getLists();

                    if (reverseList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // A fresh double-tap listener is set on every response, replacing the previous
                    // one; it scrolls back to the header.
                    topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                        @Override
                        public void onSlipeToTop() {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    });

                    countView.setText(String.valueOf(reverseList.size()));
                    contentList = reverseList;
                    // The bean is given to the adapter before the rows, so rows bound by
                    // setNewData can read it.
                    scoreAdapter.setScorelist(scoreListBean);
                    scoreAdapter.setNewData(contentList);

                    // Type "29" with what 2 sends the status results to handler case 2 and so to
                    // scoreAdapter.
                    ContentStatusLoader.loadStatus(activity, "29", contentList, 2, messageHandler);
                }
            } else if (modelId.equals("24")) {
                SonglistBean resultBean = new Gson().fromJson(json, SonglistBean.class);
                if (resultBean != null && resultBean.getLists() != null) {

                    songListBean = resultBean;
                    songListBean.setId("0");
                    songListBean.setThumb(thumbUrl);
                    songListBean.setTitle(listTitle);
                    songListBean.setUid(spaceUid);
                    updateShareInfo(false, songListBean.getUrl(), songListBean.getContent());

                    ArrayList<ContentBean> reverseList = resultBean.getLists();

                    if (reverseList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                        @Override
                        public void onSlipeToTop() {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    });
                    countView.setText(String.valueOf(reverseList.size()));
                    contentList = reverseList;
                    songAdapter.setScoreList(songListBean);
                    songAdapter.setNewData(contentList);

                    // Type "21" with what 3 routes the results to handler case 3 and songAdapter.
                    ContentStatusLoader.loadStatus(activity, "21", contentList, 3, messageHandler);
                }
            } else if (modelId.equals("31")) {// 节目列表
                // Videos reuse SonglistBean for parsing but start no status load, and the parsed
                // bean is not passed to tvAdapter.
                SonglistBean resultBean = new Gson().fromJson(json, SonglistBean.class);
                if (resultBean != null && resultBean.getLists() != null) {

                    songListBean = resultBean;
                    songListBean.setId("0");
                    songListBean.setThumb(thumbUrl);
                    songListBean.setTitle(listTitle);
                    songListBean.setUid(spaceUid);
                    updateShareInfo(true, songListBean.getUrl(), songListBean.getContent());

                    ArrayList<ContentBean> reverseList = resultBean.getLists();

                    if (reverseList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                        @Override
                        public void onSlipeToTop() {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    });

                    countView.setText(String.valueOf(reverseList.size()));
                    contentList = reverseList;
                    tvAdapter.setNewData(contentList);
                }
            }

            // Sent after every onResponse call, even when modelId matched no branch or the parsed
            // result was null.
            Message message = Message.obtain();
            message.what = 1;
            messageHandler.sendMessage(message);
        }

        @Override
        public void onFailure(Exception e) {
            // On failure the previous rows and count are left as they were.
            finishRefreshing();
            CommonUtils.showToast(activity, "获取喜欢数据失败~");
        }
    };

    /**
     * Both are still null when initViews builds the adapters; the response later supplies them
     * through setScorelist and setScoreList.
     */
    SonglistBean songListBean;
    ScorelistBean scoreListBean;


    /**
     * 启动
     *
     * @param context
     * @param modelid
     * @param thumb
     * @param spaceUid
     * @param avator
     * @param author
     * @param isSelf
     */
    public static void start(Context context, String modelid, String thumb, String spaceUid, String avator, String author, boolean isSelf) {
        // The extra keys here must match those read in readIntentExtras; "avator" is spelled the
        // same in both places.
        Intent intent = new Intent(context, FavoriteScoresActivity.class);
        intent.putExtra("space_uid", spaceUid);
        intent.putExtra("thumb", thumb);
        intent.putExtra("avator", avator);
        intent.putExtra("author", author);
        intent.putExtra("modelid", modelid);
        intent.putExtra("isSelf", isSelf);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_scorelist);
        // headerHeight is the top bar height. It sizes the top background and offsets the
        // thumbnail below the bar.
        headerHeight = (int) getResources().getDimension(R.dimen.p45);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.p60);
        smallPadding = getResources().getDimensionPixelOffset(R.dimen.p15);

        // Must run before initViews, because header choice, adapter choice and titles all read
        // modelId and listTitle.
        readIntentExtras();
        initViews();

        // This starts the first load. Receivers are registered only after this, once swipeLayout
        // exists, because onReceive uses it.
        swipeLayout.setRefreshing(true);

        // 监听系统广播
        registerActionReceiver();
    }

    /**
     * 读取Intent中的extras
     */
    private void readIntentExtras() {
        author = getIntent().getStringExtra("author");
        spaceUid = getIntent().getStringExtra("space_uid");
        thumbUrl = getIntent().getStringExtra("thumb");
        avatarUrl = getIntent().getStringExtra("avator");
        modelId = getIntent().getStringExtra("modelid");
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        // A modelId outside "27", "24" and "31" leaves listTitle null.
        switch (modelId) {
            case "27":
                // Example: isSelf true gives "我喜欢的曲谱". For someone else with author "A" it gives
                // "A喜欢的曲谱".
                listTitle = (isSelf ? "我" : author) + "喜欢的曲谱";
                title = "喜欢的曲谱";
                break;
            case "24":
                listTitle = (isSelf ? "我" : author) + "喜欢的古筝曲";
                title = "喜欢的古筝曲";
                break;
            case "31":
                listTitle = (isSelf ? "我" : author) + "喜欢的视频";
                title = "喜欢的视频";
                break;
        }
    }

    /**
     * 监听系统广播
     */
    private void registerActionReceiver() {
        // Some actions here, ADDTO_NEW_SCORELIST and ADDTO_NEW_SONGLIST, are handled only by the
        // receiver's second switch.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADDTO_NEW_SCORELIST");
        intentFilter.addAction("MODIFY_SCORELIST");
        intentFilter.addAction("REMOVE_FROM_SCORELIST");
        intentFilter.addAction("UPLOAD_SCORE");
        intentFilter.addAction("MODIFY_SCORE");
        // 各种order
        intentFilter.addAction("ORDER_SCORE");
        intentFilter.addAction("QUDAN_ORDER_SCORE");
        intentFilter.addAction("PUDAN_ORDER_SCORE");
        intentFilter.addAction("SHIPIN_ORDER_SCORE");
        intentFilter.addAction("ADDTO_NEW_SONGLIST");
        intentFilter.addAction("MODIFY_SONGLIST");
        intentFilter.addAction("REMOVE_FROM_SONGLIST");
        // 收藏
        intentFilter.addAction("ADD_COLLECT");
        intentFilter.addAction("DELETE_COLLECT");
        // 本地列表
        intentFilter.addAction("DELETE_LOCAL");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        // 登录成功
        intentFilter.addAction("LOGIN_SUCCESS");
        // 支付成功
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Sets or clears the download mark on the one row whose id matches the broadcast, without a
     * reload.
     */
    private void updateDownloadStatus(Intent intent, boolean isAdd) {
        // This local modelId is the broadcast's content type and shadows the field; the field is
        // read through this.modelId below.
        String modelId = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (!CommonUtils.isNotEmpty(modelId) || !CommonUtils.isNotEmpty(id))
            return;

        // Example: a score screen ("27") accepts only broadcasts with type "29", and a song screen
        // ("24") only "21". Videos never match.
        boolean isScore = this.modelId.equals("27") && modelId.equals("29");
        boolean isSong = this.modelId.equals("24") && modelId.equals("21");
        if (!isScore && !isSong)
            return;

        // Stops at the first row with a matching id, so duplicate ids after it stay unchanged.
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).getId().equals(id)) {
                // Deletion writes 0 rather than a named constant.
                contentList.get(i).setDownload_status(isAdd ? ContentStatusLoader.DOWNLOADED : 0);
                if (isScore)
                    scoreAdapter.notifyDataSetChanged();
                if (isSong)
                    songAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * 分享相关的地址等
     * @param isTV
     * @param webUrl
     * @param content
     */
    private void updateShareInfo(boolean isTV, String webUrl, String content) {
        this.shareText = listTitle.replace("我", author);

        this.webUrl = webUrl;
    }

    /**
     * Inflated with a null parent because the adapter attaches it as a header.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist, null);
        // The score header is inflated first as a default and then inflated again for the matching
        // kind.
        switch (modelId) {
            case "27":
                headerView = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist, null);
                break;
            case "24":
                headerView = LayoutInflater.from(this).inflate(R.layout.head_activity_songlist, null);
                break;
            case "31":
                // 电视节目列表
                headerView = LayoutInflater.from(this).inflate(R.layout.head_activity_tvcolumn, null);
                break;
        }
        // Each of the three header layouts must supply these ids, since the results are used
        // without null checks. Only playalllayout is checked.
        emptyView = (ViewGroup) headerView.findViewById(R.id.empty_view);
        headView = headerView.findViewById(R.id.head_head);
        bgView = (ImageView) headerView.findViewById(R.id.bgview);
        thumbLayout = headerView.findViewById(R.id.thumblayout);
        thumbView = (ImageView) headerView.findViewById(R.id.thumb);
        titleView = (TextView) headerView.findViewById(R.id.title);
        tipView = (TextView) headerView.findViewById(R.id.tip);

        titleLayout = headerView.findViewById(R.id.title_layout);

        // A kind with no tip text hides the tip view instead of showing it empty.
        String tip = DynamicTypeFormatter.getTip(modelId);
        if (CommonUtils.isNotEmpty(tip))
            tipView.setText(tip);
        else
            tipView.setVisibility(View.GONE);

        titleView.setText(listTitle);

        headerView.findViewById(R.id.userlayout).setVisibility(View.GONE);
        countView = (TextView) headerView.findViewById(R.id.count);

        headerTextView = (TextView) headerView.findViewById(R.id.text);
        String text = "";
        switch (modelId) {
            case "24":
                text = "古筝曲列表";
                break;
            case "27":
                text = "曲谱列表";
                break;
            case "31":
                text = "节目列表";
                break;
        }
        headerTextView.setText(text);

        // 头部背景和顶部背景都用封面做模糊
        bgBlurLoader = new BlurringUtil(activity, bgView, 15, 5);
        topBgBlurLoader = new BlurringUtil(activity, topBgView, 15, 5);
        bgBlurLoader.load(thumbUrl);
        topBgBlurLoader.load(thumbUrl);

        ImageLoader.display(activity, thumbUrl, thumbView);

        // 播放全部
        View playAllLayout=headerView.findViewById(R.id.playalllayout);
            // This layout may be missing from a header, so the click handler is attached only when
            // it is found.
            if(playAllLayout!=null){
                playAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // Reads contentList at click time, so it plays the latest loaded rows;
                            // an empty list does nothing.
                            if (contentList!=null&&contentList.size()>0) {
                                MusicPlayHelper.playAll(activity
                                        , contentList, -1
                                        , false,null,null,null,null);
                            }
                    }
                });
            }

        return headerView;
    }

    private void initViews() {
        topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topbar.back(activity);
        // The more dialog gets the current listTitle, share info and contentList each time it is
        // opened.
        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNotEmpty(listTitle) && CommonUtils.isNotEmpty(webUrl))
                    new DoMoreDialog(activity, listTitle, new ShareHelper.ShareInfo2(webUrl, thumbUrl, shareText, shareText), modelId, contentList).show();
            }
        });
        // Looked up here, before createHeaderView, because the header code blurs into this view.
        topBgView = (ImageView) findViewById(R.id.topbg);

        // 支持上拉刷新
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // The RecyclerView is the swipe layout's target child, found by the swipe_target id.
        recyclerView = (RecyclerView) swipeLayout.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 引入含有封面高斯模糊的头视图
        final View headerView = createHeaderView();
        // All three adapters are created, but only the one matching modelId gets the header and is
        // attached.
        scoreAdapter = new ScoreV1Adapter(activity, scoreListBean, modelId, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog dialog) {
                FavoriteScoresActivity.this.dialog = dialog;
            }
        });
        songAdapter = new SongV1Adapter(activity, modelId, songListBean, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog dialog) {
                FavoriteScoresActivity.this.dialog = dialog;
            }
        });
        tvAdapter = new TvSearchAdapterV2(activity);
        switch (modelId) {
            case "27":
                scoreAdapter.addHeaderView(headerView);
                recyclerView.setAdapter(scoreAdapter);
                break;
            case "24":
                songAdapter.addHeaderView(headerView);
                recyclerView.setAdapter(songAdapter);
                break;
            case "31":// 节目列表
                tvAdapter.addHeaderView(headerView);
                recyclerView.setAdapter(tvAdapter);
                tvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    // Example: position 3 opens contentList item 2. The bound check guards against
                    // a position past the end of the list.
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // 点击跳转，position 0 为头视图
                        if (position != 0 && contentList != null && position <= contentList.size())
                            TvActivity.launch(activity, contentList.get(position - 1).getId());
                    }
                });
                break;
        }

        // On Lollipop and later the top background covers the status bar plus the topbar, and the
        // thumbnail gets a per-kind size.
        int statusBarHeight = getStatusBarHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight + statusBarHeight);
            topBgView.setLayoutParams(layoutParams);

            // 缩略图尺寸
            int width = 0;
            int height = 0;
            switch (modelId) {
                case "27":
                    width = getResources().getDimensionPixelOffset(R.dimen.p130);
                    height = getResources().getDimensionPixelOffset(R.dimen.p160);
                    break;
                case "24":
                    width = ScreenUtils.dp2px(activity, 162d);
                    height = ScreenUtils.dp2px(activity, 130d);
                    break;
                case "31":
                    width = ScreenUtils.dp2px(activity, 204d);
                    height = ScreenUtils.dp2px(activity, 136d);
                    break;
            }
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(width, height);
            // 缩略图放在顶栏和状态栏下方
            contentParams.setMargins(0, headerHeight + smallPadding + statusBarHeight, 0, 0);
            contentParams.gravity = Gravity.CENTER_HORIZONTAL;
            thumbLayout.setLayoutParams(contentParams);
        }

        // The top background starts fully transparent and becomes visible only through the alpha
        // set on scroll.
        topBgView.setAlpha(0F);
        topBgView.setVisibility(View.VISIBLE);
        // 滚动时渐变顶部背景并切换标题
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns early if titleLayout is null; it is assigned from the header in
                // createHeaderView.
                if (titleLayout == null)
                    return;
                int[] location = new int[2];
                titleLayout.getLocationInWindow(location);
                // 标题到顶栏下沿的距离
                int y = location[1] - topbar.getHeight() - getStatusBarHeight();
                // travelDistance is how far the title can scroll before reaching the topbar. The
                // first 30% of that distance, counted from the point where the title meets the
                // bar, is the fade zone.
                int travelDistance = headerView.getHeight() - titleLayout.getHeight() - topbar.getHeight() - getStatusBarHeight();
                int fullDistance = (int) (travelDistance * 0.3);

                if (y > 0) {
                    topbar.setTitle("");
                    // Example: travelDistance 1000 gives fullDistance 300 and remainDistance 700.
                    // With y 350 the alpha is (700-350)/700 = 0.5, and with y 700 or more it is 0.
                    int remainDistance = travelDistance - fullDistance;
                    float alpha = 0.0F;
                    if (y < remainDistance)
                        alpha = (float) (travelDistance - fullDistance - y) / remainDistance;
                    topBgView.setAlpha(alpha);
                } else {
                    topBgView.setAlpha(1.0f);
                    topbar.setTitle(listTitle);
                }
            }
        });
    }

    /**
     * Clears both spinner states. It is called on success, on failure and on load-more, which has
     * nothing further to fetch.
     */
    private void finishRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Maps the screen's modelId to the request type: "27" to "29", "24" to "21", "31" to "30".
     * spaceUid picks whose likes are fetched.
     */
    private void requestListData() {
        if (modelId.equals("27")) {
            FollowApi.getFavoriteList(activity, "29", spaceUid, requestCallback);
        } else if (modelId.equals("24")) {
            FollowApi.getFavoriteList(activity, "21", spaceUid, requestCallback);
        } else if (modelId.equals("31")) {
            // 节目列表
            FollowApi.getFavoriteList(activity, "30", spaceUid, requestCallback);
        }
    }

    @Override
    public void onRefresh() {
        // The only route into requestListData, reached both from the swipe gesture and from
        // setRefreshing(true).
        requestListData();
    }

    @Override
    public void onLoadMore() {
        // 没有分页，直接提示并结束加载
        CommonUtils.showToast(activity, getString(R.string.finish));
        finishRefreshing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
        // and any exception here is swallowed.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }
}

/*
 * Displays a ranking list for the content type given by the "modelid" extra. The header shows a
 * blurred thumbnail, the title and an item count, and the list adapter is chosen by model id.
 * Model "21" loads its whole list in one request, and only while the list is empty. Other models
 * load page by page, using `pageIndex` and `totalCount`, with the count capped at 30. `contents`
 * is shared with the adapters and replaced or appended on each response. After each response a
 * handler message records the last visible row, and the scroll listener uses that row to fade in
 * the top background. A broadcast receiver updates the download status of a matching row and
 * dismisses the saved dialog.
 */
package com.elnovia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.score.ScoreCardAdapter;
import com.elnovia.android.adapter.score.ScoreDialogAdapter;
import com.elnovia.android.adapter.song.SongDetailAdapter;
import com.elnovia.android.adapter.song.SongListAdapter;
import com.elnovia.android.api.RecommendApi;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.recommend.RecommendListBean;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * Implements the swipe layout's refresh and load-more callbacks itself, so `onCreate` can trigger
 * the first load by calling `onRefresh` directly.
 */
public class RankActivity extends ImmesionTransActivity implements OnRefreshListener, OnLoadMoreListener {
    RankActivity host;
    ListView listView;
    BackMoreMusicTopbar topbar;
    /**
     * Topbar height in pixels from the p45 dimension, set in `onCreate` before `setupViews` uses
     * it in layout and scroll math.
     */
    int topbarHeight;
    ImageView topBg;
    SwipeToLoadLayout swipeLayout;
    View headView;
    ScoreDialogAdapter scoreListAdapter;
    SongListAdapter songSimpleAdapter;
    ScoreCardAdapter scoreCardAdapter;
    SongDetailAdapter songListAdapter;
    View thumbLayout;
    ImageView bgView;
    TextView titleView, subtitleView, countText;
    private BlurringUtil bgBlur;
    private BlurringUtil topBlur;
    private ImageView thumbView;
    /**
     * Row data shared with all four adapters; `loadData` may replace this reference with a new
     * list and hands it to the adapter, while the receiver and the play-all button read the field
     * at the time they run.
     */
    ArrayList<ContentBean> contents = new ArrayList<>();
    private int topMargin;
    /**
     * Row height from the p60 dimension; the scroll listener divides by it to count how many rows
     * cover the header.
     */
    int itemHeight;
    /**
     * Last dialog reported by the score or song adapter, kept so that it can be dismissed when a
     * new score list is saved.
     */
    private Dialog dialog;
    String title, modelId, listId, thumb,url;
    /**
     * Stays -1 until the first handler message 1 arrives and is never reset afterwards, including
     * on refresh.
     */
    int savedLastPosition = -1;// 首次加载完毕时的最后可见位置
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent after every load response; 2 and 3 are the codes passed to
            // `ContentStatusLoader.loadStatus` for models "29" and "21", each routed to that
            // model's adapter.
            switch (msg.what) {
                case 1:// 加载完毕
                    if (savedLastPosition == -1) {
                        savedLastPosition = listView.getLastVisiblePosition();
                    }
                    break;
                case 2://计算下载状态
                    ContentStatusLoader.updateStatus(msg, contents, scoreListAdapter);
                    break;
                case 3://计算下载状态
                    ContentStatusLoader.updateStatus(msg, contents, songListAdapter);
                    break;
            }
        }

    };
    /**
     * `totalCount` 0 means the total is unknown, which lets `loadData` request; `pageIndex` counts
     * the non-empty pages loaded, and the next request asks for `pageIndex + 1`.
     */
    int totalCount = 0, pageIndex = 0;
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Success and delete broadcasts update one row's download status; a saved new score
            // list closes the add-to-list dialog.
            switch (intent.getAction()) {
                case "DOWNLOAD_SUCCESS":// 下载完成
                    updateDownloadStatus(intent, true);
                    break;
                case "DELETE_LOCAL":// 删除完成
                    updateDownloadStatus(intent, false);
                    break;
                case "ADDTO_NEW_SCORELIST":// 保存新乐谱单成功
                    if (dialog != null)
                        dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Registers the three actions handled by `actionReceiver`; `onDestroy` unregisters it.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADDTO_NEW_SCORELIST");
        intentFilter.addAction("DELETE_LOCAL");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        registerReceiver(actionReceiver, intentFilter);
    }

    private void stopRefreshing() {
        // Clears both indicators because the caller does not know whether a refresh or a load-more
        // was running.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    private void updateDownloadStatus(Intent intent, boolean isAdd) {
        String mmodelId = intent.getStringExtra("modelid");
        String mid = intent.getStringExtra("id");
        // Returns unless both extras pass `CommonUtils.isValid`.
        if (!CommonUtils.isValid(mmodelId) || !CommonUtils.isValid(mid))
            return;
        // Only models "29" and "21" show download status, and the broadcast must be for the model
        // shown here; e.g. a modelid of "29" on a "29" screen sets `scoreEquals`.
        boolean scoreEquals = modelId.equals("29") && mmodelId.equals(modelId);// 乐谱结果
        boolean songEquals = modelId.equals("21") && mmodelId.equals(modelId);// 古筝曲结果
        if (scoreEquals || songEquals) {
            // Linear search: only the first row with a matching id is updated, and the method
            // returns after refreshing its adapter.
            for (int i = 0; i < contents.size(); i++) {
                ContentBean bean = contents.get(i);
                if (bean.getId().equals(mid)) {
                    // Sets `ContentStatusLoader.DOWNLOADED` on success and 0 after a local delete.
                    bean.setDownload_status(isAdd ? ContentStatusLoader.DOWNLOADED : 0);
                    if (scoreEquals) {
                        scoreListAdapter.notifyDataSetChanged();
                    }
                    if (songEquals) {
                        songListAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * 读取extras参数
     */
    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        modelId = getIntent().getStringExtra("modelid");
        listId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        thumb = getIntent().getStringExtra("thumb");
        // The page title is the model's type name followed by "排行榜" (ranking list).
        pageTitle = CreateScorelistActivity.typeNameOf(modelId) + "排行榜";
        LogUtils.log(pageTitle);
    }

    private void setupHeader() {
        // The score-list header is inflated first as a default, so a model id outside both case
        // groups still gets a header; song models replace it with the song-list layout.
        View head = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist, null);
        switch (modelId) {
            case "27":
            case "28":
            case "29":
                head = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist, null);
                break;
            case "20":
            case "21":
            case "24":
                head = LayoutInflater.from(this).inflate(R.layout.head_activity_songlist, null);
                break;
            default:
                break;
        }
        headView = head.findViewById(R.id.head_head);
        bgView = (ImageView) head.findViewById(R.id.bgview);
        titleView = (TextView) head.findViewById(R.id.title);
        titleView.setText(title);
        thumbLayout = head.findViewById(R.id.thumblayout);
        thumbView = (ImageView) head.findViewById(R.id.thumb);
        // Both header layouts must contain every id looked up here; the tip view is hidden.
        head.findViewById(R.id.tip).setVisibility(View.INVISIBLE);
        countText = (TextView) head.findViewById(R.id.count);
        subtitleView = (TextView) head.findViewById(R.id.text);
        // Unknown model ids leave the subtitle empty.
        String typeName = "";
        switch (modelId) {
            case "29":
                typeName = "古筝谱列表";
                break;
            case "28":
                typeName = "曲谱专栏列表";
                break;
            case "27":
                typeName = "曲谱列表";
                break;
            case "24":
                typeName = "曲单列表";
                break;
            case "21":
                typeName = "古筝曲列表";
                break;
            case "20":
                typeName = "曲专栏列表";
                break;
        }
        subtitleView.setText(typeName);

        head.findViewById(R.id.userlayout).setVisibility(View.GONE);
        // `topBg` is blurred here, so `setupViews` must assign it before calling this method.
        bgBlur = new BlurringUtil(host, bgView, 6, 5);
        topBlur = new BlurringUtil(host, topBg, 6, 5);
        bgBlur.blur(thumb);
        topBlur.blur(thumb);
        ImageLoader.display(host, thumb, thumbView);
        View playalllayout = head.findViewById(R.id.playalllayout);
        // The play-all row may be absent from the inflated layout; it is shown only for model
        // "21".
        if (playalllayout != null) {
            playalllayout.setVisibility(modelId.equals("21") ? View.VISIBLE : View.GONE);
            playalllayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contents != null && contents.size() > 0) {
                        // Reads `contents` at click time, so it plays the list as last replaced by
                        // `loadData`.
                        MusicPlayHelper.play(host, contents, -1, false, title, listId, thumb,url);
                    }
                }
            });
        }
        // The header is added before `setupViews` sets the adapter, as older `ListView` versions
        // require.
        listView.addHeaderView(head);
    }

    private void setupViews() {
        topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topbar.back(host);
        topbar.hideMore();
        topBg = (ImageView) findViewById(R.id.topbg);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // The list is looked up before `setupHeader`, which adds the header to it.
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        setupHeader();
        // All adapters wrap the same `contents` list; the two dialog-capable ones store each
        // dialog they open in `dialog`.
        scoreListAdapter = new ScoreDialogAdapter(host, contents, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog dialog) {
                RankActivity.this.dialog = dialog;
            }
        });
        scoreCardAdapter = new ScoreCardAdapter(host, contents, modelId);
        songListAdapter = new SongDetailAdapter(host, contents, (new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog dialog) {
                RankActivity.this.dialog = dialog;
            }
        }), contents, title, thumb, listId,url);
        songSimpleAdapter = new SongListAdapter(host, contents, modelId);
        // Score models use score adapters and song models use song adapters; any other id leaves
        // the list without an adapter.
        switch (modelId) {
            case "27":
            case "28":
                listView.setAdapter(scoreCardAdapter);
                break;
            case "29":
                listView.setAdapter(scoreListAdapter);
                break;
            case "20":
            case "24":
                listView.setAdapter(songSimpleAdapter);
                break;
            case "21":
                listView.setAdapter(songListAdapter);
                break;
            default:
                break;
        }
        int statusHeight = getStatusBarHeight();
        // From API 21 upward the status-bar height is added to the top background's height and to
        // the thumbnail's top margin, below the topbar plus `topMargin`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 矫正状态栏的高度
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    topbarHeight + statusHeight);
            topBg.setLayoutParams(params);
            int laywidth = 0, layheight = 0;
            switch (modelId) {
                case "27":
                case "28":
                case "29":
                    // Score thumbnails use the p130 by p160 dimensions and song thumbnails 162 by
                    // 130 dp; an unknown model gets a 0 by 0 layout.
                    laywidth = (getResources().getDimensionPixelOffset(R.dimen.p130));
                    layheight = (getResources().getDimensionPixelOffset(R.dimen.p160));
                    break;
                case "20":
                case "21":
                case "24":
                    laywidth = (ScreenUtils.dpToPx(host, (162.0)));
                    layheight = (ScreenUtils.dpToPx(host, (130.0)));
                    break;
            }
            LinearLayout.LayoutParams thumblayParams = new LinearLayout.LayoutParams(laywidth, layheight);
            thumblayParams.setMargins(0, topbarHeight + statusHeight + topMargin, 0, 0);
            thumblayParams.gravity = Gravity.CENTER_HORIZONTAL;
            thumbLayout.setLayoutParams(thumblayParams);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastPosition = view.getLastVisiblePosition();
                int ah = headView.getHeight();
                // Header height left below the topbar and, from API 21, the status bar.
                int headerBelowBars = (ah - topbarHeight) - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight() : 0);
                // Rows needed to cover that height, rounded to nearest; e.g. 390 px left with 180
                // px rows gives 2 with remainder 30, not over 90, so it stays 2.
                int maxListH = headerBelowBars / itemHeight;
                int b = headerBelowBars - maxListH * itemHeight;
                if (b > itemHeight / 2)
                    maxListH++;
                // The top background fades in with the rows scrolled past the first-load position;
                // with `maxListH` 2, one extra row gives alpha 0.5. Before the position is
                // recorded, or back at it, the bar is transparent.
                if (savedLastPosition != -1 && lastPosition != -1 && savedLastPosition != lastPosition) {
                    topBg.setVisibility(View.VISIBLE);
                    topbar.setBackgroundResource(R.drawable.translate_01);
                    topBg.setAlpha((lastPosition - savedLastPosition) * 1.0f / maxListH);
                } else {
                    topbar.setBackgroundResource(R.color.translate);
                    topBg.setVisibility(View.GONE);
                }

                int[] location = new int[2];
                // Once the header title scrolls up to the bottom of the bars, the topbar shows the
                // list title; otherwise it shows "排行榜".
                titleView.getLocationOnScreen(location);
                int cy = location[1];
                int barsBottom = topbarHeight + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight() : 0);
                if (cy <= barsBottom) {// 显示title
                    topbar.setTitle(title);
                } else {// 显示排行榜
                    topbar.setTitle("排行榜");
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * 启动
     */
    public static void start(Context context, String pageTitle, String modelid, String id,String url, String thumb) {
        // Every value read by `readIntentExtras` is passed as an extra; `pageTitle` travels as the
        // "title" extra.
        Intent i = new Intent(context, RankActivity.class);
        i.putExtra("title", pageTitle);
        i.putExtra("id", id);
        i.putExtra("modelid", modelid);
        i.putExtra("url", url);
        i.putExtra("thumb", thumb);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `host` is assigned first because the setup methods pass it as the context.
        host = this;
        setContentView(R.layout.activity_rank_list);
        // Dimensions are read before `setupViews`, which uses them for layout and scroll math.
        topbarHeight = (int) getResources().getDimension(R.dimen.p45);
        topMargin = (getResources().getDimensionPixelOffset(R.dimen.p15));
        itemHeight = (getResources().getDimensionPixelOffset(R.dimen.p60));
        // Extras must be read before `setupViews`, because `modelId` picks the header layout and
        // the adapter.
        readIntentExtras();
        setupViews();
        // The first load goes through the refresh path, so the counters start at zero.
        onRefresh();
        // The receiver is registered after the views and adapters exist, because its handler
        // touches them.
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        // Resetting both counters makes the non-"21" branch request page 1 and replace `contents`.
        // For "21", a refresh requests only while `contents` is empty; otherwise it shows the
        // finish toast.
        pageIndex = 0;
        totalCount = 0;
        loadData();
    }

    /**
     * 加载更多事件
     */
    @Override
    public void onLoadMore() {
        // Keeps the counters, so `loadData` either fetches page `pageIndex + 1` or reports that
        // the list is finished.
        loadData();
    }

    private void loadData() {
        // Model "21" fetches its whole ranking in one request, so any later load just reports the
        // finish message.
        if (modelId.equals("21")) {
            if (contents != null && contents.size() == 0) {
                RecommendApi.getRankList(host, listId, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String response) throws Exception {
                        // Indicators are stopped before parsing, so they stop even when the body
                        // is empty or malformed.
                        stopRefreshing();
                        RecommendListBean jobject = new Gson().fromJson(response, RecommendListBean.class);
                        if (jobject != null) {
                            ArrayList<ContentBean> lists = jobject.getLists();
                            if (lists != null && lists.size() > 0) {
                                // Double-tapping the topbar scrolls back to the first row; it is
                                // set only once rows exist.
                                topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                                    @Override
                                    public void onSlipeToTop() {
                                        listView.smoothScrollToPosition(0);
                                    }
                                });
                                // The displayed count is capped at 30; a server total of 120 shows
                                // 30.
                                totalCount =  CommonUtils.parseTotal(jobject.getTotal());
                                totalCount = Math.min(totalCount, 30);
                                countText.setText(String.valueOf(totalCount));
                                // The field now points at the response list, which is handed to
                                // the adapter and to the status loader.
                                contents = lists;
                                songListAdapter.notifyDataSetChanged(lists);
                                // The status result comes back to the handler as message 3, which
                                // updates `songListAdapter`.
                                ContentStatusLoader.loadStatus(host, "21", contents, 3, handler);// 计算下载状态
                            }
                        }
                        // Sent even when no rows arrived, so `savedLastPosition` is captured after
                        // the first response.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        stopRefreshing();
                        // A failure changes no counters or rows, so a later refresh or load-more
                        // retries the same request.
                        CommonUtils.showToast(host, "获取排行榜数据失败~");
                    }
                });
            } else {
                stopRefreshing();
                CommonUtils.showToast(host, getString(R.string.finish));
            }
        } else {
            // Requests while the total is unknown (0) or fewer rows are held than the capped
            // total. E.g. with a total of 30 and 20 rows loaded it fetches the next page; at 30 or
            // more it shows the finish message.
            if ((contents != null && contents.size() < totalCount)|| totalCount == 0) {
                RecommendApi.getRankPage(host, listId, modelId, (pageIndex + 1), new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String response) throws Exception {
                        stopRefreshing();
                        RecommendListBean obj = new Gson().fromJson(response, RecommendListBean.class);
                        if (obj != null) {
                            // The total is stored before the empty check, so an empty page still
                            // leaves the uncapped server total in `totalCount`.
                            totalCount = CommonUtils.parseTotal(obj.getTotal());
                            ArrayList<ContentBean> re = obj.getLists();
                            if (re != null && re.size() > 0) {
                                topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                                    @Override
                                    public void onSlipeToTop() {
                                        listView.smoothScrollToPosition(0);
                                    }
                                });
                                totalCount = CommonUtils.parseTotal(obj.getTotal());
                                totalCount = Math.min(totalCount, 30);
                                countText.setText(String.valueOf(totalCount));
                                // The first page replaces the rows and later pages append to the
                                // current list.
                                if (pageIndex == 0)
                                    contents = re;
                                else
                                    contents.addAll(re);
                                // Last visible row is taken before the adapter update, so the
                                // scroll below can start at the first new row.
                                int lastposition = listView.getLastVisiblePosition();
                                switch (modelId) {
                                    case "27":
                                    case "28":
                                        // Each model pushes `contents` to its own adapter; only
                                        // "29" also starts a status load, answered by handler
                                        // message 2.
                                        scoreCardAdapter.updateData(contents);
                                        break;
                                    case "29":
                                        scoreListAdapter.notifyDataSetChanged(contents);
                                        ContentStatusLoader.loadStatus(host, "29", contents, 2, handler);// 计算下载状态
                                        break;
                                    case "20":
                                    case "24":
                                        songSimpleAdapter.updateData(contents);
                                        break;
                                    default:
                                        break;
                                }
                                // After a later page, the list scrolls one row past the previous
                                // last visible row to bring new rows into view; the first page
                                // never scrolls.
                                if(lastposition != 0&&pageIndex != 0)listView.smoothScrollToPosition(lastposition + 1);
                                // Advances only after a non-empty page, so an empty response asks
                                // for the same page next time.
                                pageIndex++;
                            }
                        }

                        // Lets the handler record the first-load position once the rows are laid
                        // out.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        stopRefreshing();
                        CommonUtils.showToast(host, "获取排行榜数据失败~");
                    }
                });
            } else {
                // No more rows are needed, or the count is reached: the indicators stop and the
                // finish string is shown.
                stopRefreshing();
                CommonUtils.showToast(host, getString(R.string.finish));
            }
        }
    }
}

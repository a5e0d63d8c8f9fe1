/*
 * Shows a paged, pull-to-refresh list of content for one person id, with the content kind chosen
 * by the modelId string that launch puts into the Intent. onCreate reads the extras, builds the
 * one adapter that matches modelId, registers a broadcast receiver and sets the swipe layout
 * refreshing to start the first load. Each load asks the server for page+1. appendContents grows
 * the shared contents list, and that same list is handed to the active adapter. page and
 * reachedEnd carry the paging state between refresh, load-more and broadcast-triggered reloads.
 */
package com.elnovia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.live.LiveItemAdapterV2;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.adapter.search.SSAlbumAdapterV2;
import com.elnovia.android.adapter.search.TvSearchAdapterV2;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.adapter.tv.list.TvColumnAdapterV2;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenContentDataBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * 筝人相关资源列表的数据填充页。
 * 调用方式为其它Activity跳转至此并携带参数：modelId、zhengrenId
 * 目前该页适用的筝人相关资源有【古筝曲、古筝谱、视频、直播】
 */
public class ZrContentlistActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Set in onCreate before readIntentExtras runs, because the toast there uses it as its
     * Context.
     */
    ZrContentlistActivity activity;//上下文引用

    String zhengrenId;//筝人ID
    String modelId;

    BackTitleTopbar topbar;
    TextView tipView;
    SwipeToLoadLayout swipeLayout;
    RecyclerView recyclerView;
    /**
     * Counts only pages that came back with items. loadData requests page+1, and onRefresh resets
     * this to 0.
     */
    int page;//已加载的页数

    /**
     * The single list handed to whichever adapter is active through setNewData. The item click
     * handler and ContentStatusLoader also read it.
     */
    ArrayList<ContentBean> contents = new ArrayList<>();

    /**
     * Becomes true when a page returns null or no items. Only onRefresh clears it.
     */
    boolean reachedEnd = false;//是否已无更多数据


    /**
     * 广播监听器:
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first group of actions reloads the list. The two playlist actions close the
            // dialog last captured by dialogListener.
            String action = intent.getAction();
            switch (action) {
                case "DOWNLOAD_SUCCESS":
                case "PAY_SUCCESS":
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "DELETE_LOCAL":
                    // Setting refreshing to true is how this screen starts a reload through
                    // onRefresh, which restarts from the first page.
                    swipeLayout.setRefreshing(true);//收到通知时重新刷新
                    break;
                case "ADDTO_NEW_SCORELIST":
                case "ADDTO_NEW_SONGLIST":
                    if (currentDialog != null) currentDialog.dismiss();
                    break;
            }
        }
    };

    //具体的资源适配器：
    LiveItemAdapterV2 liveAdapter;
    TvColumnAdapterV2 tvColumnAdapter;
    TvSearchAdapterV2 tvSearchAdapter;
    SSAlbumAdapterV2 albumAdapter;
    SongV1Adapter songAdapter;
    SSAlbumAdapterV2 scoreAlbumAdapter;
    ScoreV1Adapter scoreAdapter;


    // 从Intent中读取可能的传递参数
    private void readIntentExtras() {
        zhengrenId = getIntent().getStringExtra("zhengrenid");
        modelId = getIntent().getStringExtra("modelid");
        // Missing ids only trigger a toast here; onCreate stops only when modelId is null.
        if (!CommonUtils.isNotEmpty(zhengrenId) || !CommonUtils.isNotEmpty(modelId)) {
            CommonUtils.showToast(activity,"筝人信息失败，请退出后重试！");
        }
    }

    /**
     * onCreate calls this only after checking that modelId is not null, because a switch on a null
     * String throws NullPointerException.
     */
    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(activity);
        tipView = findViewById(R.id.tip);
        swipeLayout = findViewById(R.id.swip_to_load);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = swipeLayout.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Only the adapter for the matching code is created, so the others stay null. An unknown
        // code leaves the RecyclerView without an adapter and the tip text unchanged.
        switch (modelId) {
            case "20"://古筝曲
                albumAdapter = new SSAlbumAdapterV2(activity, null, false);
                recyclerView.setAdapter(albumAdapter);
                tipView.setText("古筝曲");
                break;
            case "28"://古筝谱
                scoreAlbumAdapter = new SSAlbumAdapterV2(activity, null, true);
                recyclerView.setAdapter(scoreAlbumAdapter);
                tipView.setText("古筝谱");
                break;
            case "31"://视频合辑（电视节目）
                tvColumnAdapter = new TvColumnAdapterV2(activity, null);
                recyclerView.setAdapter(tvColumnAdapter);
                tipView.setText("视频");
                break;
            case "30"://视频列表
                tvSearchAdapter = new TvSearchAdapterV2(activity);
                recyclerView.setAdapter(tvSearchAdapter);
                tvSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapterView, View view, int i) {
                        // Guards against a click position beyond the current contents size.
                        if(contents!=null && i<contents.size()) {
                            TvActivity.launch(activity, contents.get(i).getId());
                        }
                    }
                });
                tipView.setText("视频");
                break;
            case "21"://古筝歌曲
                // The adapter passes its dialogs to dialogListener, so the playlist broadcasts can
                // dismiss the open one.
                songAdapter = new SongV1Adapter(this, dialogListener);
                recyclerView.setAdapter(songAdapter);
                tipView.setText("古筝曲");
                break;
            case "29"://古筝乐谱
                scoreAdapter = new ScoreV1Adapter(this, dialogListener, false);
                recyclerView.setAdapter(scoreAdapter);
                tipView.setText("古筝谱");
                break;
            case "43"://直播
                liveAdapter = new LiveItemAdapterV2(this);
                recyclerView.setAdapter(liveAdapter);
                tipView.setText("视频");
                break;
        }
    }

    /**
     * Note the argument order: modelid first, then zhengrenid. The extra keys must match those
     * read in readIntentExtras.
     */
    public static void launch(Context context, String modelid, String zhengrenid) {
        Intent intent = new Intent(context, ZrContentlistActivity.class);
        intent.putExtra("modelid", modelid);
        intent.putExtra("zhengrenid", zhengrenid);
        context.startActivity(intent);
    }

    //----------------------------------------数据加载--------------------------------------begin

    /**
     * 加载服务器端数据
     */
    private void loadData() {
        // Once a non-first page has come back empty, load-more only shows the finished toast and
        // clears the indicators. Refresh is not blocked, because onRefresh resets both values
        // first.
        if (page != 0 && reachedEnd) {
            CommonUtils.showToast(activity,getString(R.string.finish));
            stopRefreshing();
            return;
        }
        // Requests 20 items per page. For example, after a refresh page is 0, so the URL ends with
        // "&page=1&modelid=21&id=" plus the id and "&num=20".
        String url = ApiUrls.buildUrl(activity, ApiUrls.zhengrenContentUrl()) + "&page=" + (page + 1) + "&modelid=" + modelId + "&id=" + zhengrenId + "&num=20";
        request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e1) {
                stopRefreshing();
            }

            @Override
            public void onResponse(String result) throws Exception {
                // Indicators are cleared before parsing, so they also stop on the error paths
                // below.
                stopRefreshing();
                Gson gson = new Gson();
                ZhengrenContentDataBean bean = gson.fromJson(result, ZhengrenContentDataBean.class);
                // Only an error value of "0" counts as success. Otherwise the server message is
                // shown, or a fallback text if it has none, and contents and page stay untouched.
                if (bean == null || !"0".equals(bean.getError())) {
                    if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                        CommonUtils.showToast(activity, bean.getMsg());
                    } else {
                        CommonUtils.showToast(activity,"获取筝人数据列表失败！");
                    }
                    return;
                }

                // Each code reads its own list field from the response. The adapter gets the same
                // contents object every time, so it always holds every page loaded so far.
                switch (modelId) {
                    case "20"://古筝曲
                        ArrayList<ContentBean> albumList = bean.getLists_20();
                        appendContents(albumList);
                        albumAdapter.setNewData(contents);
                        break;
                    case "28"://古筝谱
                        ArrayList<ContentBean> scores = bean.getLists_28();
                        appendContents(scores);
                        scoreAlbumAdapter.setNewData(contents);
                        break;
                    case "31"://视频合辑（电视节目）
                        ArrayList<ContentBean> tvColumns = bean.getLists_31();
                        appendContents(tvColumns);
                        tvColumnAdapter.setNewData(contents);
                        break;
                    case "43"://直播
                        ArrayList<ContentBean> lives = bean.getLists_43();
                        appendContents(lives);
                        liveAdapter.setNewData(contents);
                        break;
                    case "30"://视频列表
                        ArrayList<ContentBean> tvs = bean.getLists_30();
                        appendContents(tvs);
                        tvSearchAdapter.setNewData(contents);
                        break;
                    case "21"://古筝曲
                        ArrayList<ContentBean> songArray = bean.getLists_21();
                        appendContents(songArray);
                        songAdapter.setNewData(contents);
                        // Status is loaded for the whole accumulated list. Results arrive later
                        // through messageHandler, which applies them for codes "21" and "29".
                        ContentStatusLoader.loadStatus(activity, "21", contents, 3, messageHandler);
                        break;
                    case "29"://古筝谱
                        ArrayList<ContentBean> scoreArray = bean.getLists_29();
                        appendContents(scoreArray);
                        scoreAdapter.setNewData(contents);
                        ContentStatusLoader.loadStatus(activity, "29", contents, 2, messageHandler);
                        break;
                }
            }
        });
    }

    /**
     * Both indicators are cleared because one callback serves both refresh and load-more.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * On page 0 the list is cleared first, so a refresh replaces the data. For example, 20 items
     * on page 0 give contents of size 20 and page 1, so the next request uses page=2. An empty
     * first page clears the list and sets reachedEnd but leaves page at 0, so a later load-more
     * asks for page 1 again.
     */
    private void appendContents(ArrayList<ContentBean> datas) {
        if (page == 0 && contents != null) {
            contents.clear();
        }
        if (datas == null || datas.size() == 0) {
            reachedEnd = true;
            return;
        }
        contents.addAll(datas);
        page++;
    }

    //----------------------------------------数据加载--------------------------------------end


    /**
     * 注册广播接收器
     */
    public void registerActionReceiver() {
        // These actions match the cases handled in onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADDTO_NEW_SONGLIST");
        intentFilter.addAction("ADDTO_NEW_SCORELIST");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("DELETE_LOCAL");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        registerReceiver(actionReceiver, intentFilter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zrcontentlist);
        readIntentExtras();
        // Only a null modelId closes the screen. An empty string continues and matches no adapter
        // case.
        if (modelId == null) {
            finish();
            return;
        }
        initViews();
        registerActionReceiver();
        // Starts the first load through onRefresh.
        swipeLayout.setRefreshing(true);
        pageName="筝人相关资源";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When onCreate finished early, the receiver was never registered, and unregisterReceiver
        // would throw IllegalArgumentException.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e1) {
        }
    }

    @Override
    public void onLoadMore() {
        // Continues from the current page. loadData itself decides whether the end was reached.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Both values are reset before loading, so the end check in loadData cannot block a
        // refresh and appendContents clears the old list.
        reachedEnd = false;
        page = 0;
        loadData();
    }


    //-------------------------------------------dialog与datahandler--------------------begin


    private RankView.OnDialogListener dialogListener = new RankView.OnDialogListener() {
        @Override
        public void onDialog(AlertDialog dialog) {
            // Keeps only the most recent dialog. An earlier one is no longer reachable from the
            // broadcast receiver.
            currentDialog = dialog;
        }
    };


    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread. Status messages apply only for codes "29" and "21", and any other code ignores
     * them.
     */
    private android.os.Handler messageHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(modelId.equals("29")){
                ContentStatusLoader.applyStatus(msg, contents, scoreAdapter);
            } else if(modelId.equals("21")){
                ContentStatusLoader.applyStatus(msg, contents, songAdapter);
            }
        }
    };

    //-------------------------------------------dialog与datahandler--------------------end


}

/*
 * Management screen that combines one content list with a summary of counts fetched from an info
 * endpoint. onCreate reads optional extras, builds the views, loads the list, registers the reload
 * receiver and calls loadInfo. loadContents parses its response in one of two shapes depending on
 * whether a space uid was given, and both shapes feed only the score adapter. loadInfo fills the
 * count labels and sets infoTitle, which the info row passes on when it opens its web page. The
 * same six broadcast actions rerun loadContents, the arrows collapse lists, and four rows open web
 * pages.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.ContentAdapter2;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.mine.MusicManagerInfo;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.data.ContentListRequest;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MusicManagerActivity extends ImmesionThemeActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate before initViews, and used as the context and request host throughout.
     */
    MusicManagerActivity activity;

    SimpleTopbar topbar;
    ScrollView scrollView;

    NoScrollListView tvList;
    NoScrollListView scoreList;
    NoScrollListView songList;

    ContentAdapter2 tvAdapter;
    ContentAdapter2 scoreAdapter;
    ContentAdapter2 songAdapter;

    ImageView arrowTv;
    ImageView arrowScore;
    ImageView arrowSong;

    /**
     * Only scoreContents is ever filled by the loads here; the tv and song lists are given no
     * data.
     */
    ArrayList<ContentBean> tvContents;
    ArrayList<ContentBean> scoreContents;
    ArrayList<ContentBean> songContents;

    String spaceUid;
    String title;

    /**
     * Summary rows and their count labels, wired in initViews and filled by loadInfo.
     */
    public RelativeLayout voiceLayout, videoLayout, albumLayout, infoLayout;
    public TextView voiceNum, videoNum, albumNum, infoNum;
    public TextView infoLabel;

    /**
     * The arrow sits at 0 degrees while its list is shown and is turned 180 degrees while it is
     * collapsed.
     */
    private void toggleArrow(View content, View arrow, boolean isShow) {
        content.setVisibility(isShow ? View.VISIBLE : View.GONE);
        arrow.setRotation(isShow ? 0 : 180);
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(activity);
        topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
            @Override
            public void onSlipeToTop() {
                scrollView.scrollTo(0, 0);
            }
        });
        topbar.setTitle(title);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tvList = findViewById(R.id.tvcontentlayout);
        // The second argument is true only when no space uid was passed, and each adapter gets its
        // own category code; rows are supplied later through setData.
        tvAdapter = new ContentAdapter2(activity, !CommonUtils.hasValue(spaceUid), scoreContents, "31");
        tvList.setAdapter(tvAdapter);

        scoreList = findViewById(R.id.scorecontentlayout);
        scoreAdapter = new ContentAdapter2(activity, !CommonUtils.hasValue(spaceUid), scoreContents, "28");
        scoreList.setAdapter(scoreAdapter);

        songList = findViewById(R.id.songcontentlayout);
        songAdapter = new ContentAdapter2(activity, !CommonUtils.hasValue(spaceUid), scoreContents, "20");
        songList.setAdapter(songAdapter);

        arrowTv = findViewById(R.id.arrow_tv);
        arrowScore = findViewById(R.id.arrow_score);
        arrowSong = findViewById(R.id.arrow_song);

        // The four summary rows are clickable and handled in onClick, where each one opens a web
        // page.
        voiceLayout = findViewById(R.id.rl_manager_voice);
        videoLayout = findViewById(R.id.rl_manager_video);
        albumLayout = findViewById(R.id.rl_manager_album);
        infoLayout = findViewById(R.id.rl_manager_info);

        voiceNum = findViewById(R.id.tv_manager_voice_num);
        videoNum = findViewById(R.id.tv_manager_video_num);
        albumNum = findViewById(R.id.tv_manager_album_num);
        infoNum = findViewById(R.id.tv_manager_info_num);

        infoLabel = findViewById(R.id.tv_manager_info_label);

        arrowTv.setOnClickListener(this);
        arrowScore.setOnClickListener(this);
        arrowSong.setOnClickListener(this);

        voiceLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
    }

    /**
     * Starts the screen with no extras, so spaceUid is null and loadContents takes its
     * wrapper-object branch.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MusicManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra keys must match the ones read back in onCreate.
     */
    public static void launchWithTitle(Context context, String space_uid, String title) {
        Intent intent = new Intent(context, MusicManagerActivity.class);
        intent.putExtra("space_uid", space_uid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * A single request whose expected response shape depends on spaceUid; both branches write only
     * scoreContents and scoreAdapter.
     */
    private void loadContents() {
        ContentListRequest.loadContentList(activity, spaceUid, "", new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "");
            }

            @Override
            public void onResponse(String rlt) throws Exception {
                // With a space uid the body is parsed as a bare JSON array, and the shared empty
                // view is shown when that array is null or has no items.
                if (CommonUtils.hasValue(spaceUid)) {
                    boolean isEmpty = true;
                    Type type = new TypeToken<ArrayList<ContentBean>>() {
                    }.getType();
                    ArrayList contents = new Gson().fromJson(rlt, type);
                    if (contents != null && contents.size() > 0) {
                        isEmpty = false;
                        scoreContents = contents;
                        scoreAdapter.setData(scoreContents);
                    }
                    if (isEmpty) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }

                } else {
                    // Without a space uid the body is parsed as a wrapper object, and its lists
                    // replace the score data; this branch never touches the empty view.
                    ContentlistListBean bean = new Gson().fromJson(rlt, ContentlistListBean.class);
                    if (bean != null && bean.getLists() != null) {
                        scoreContents = bean.getLists();
                        scoreAdapter.setData(scoreContents);
                    }
                }
            }
        });
    }

    /**
     * Each action added here must also appear in the receiver's switch to trigger a reload.
     */
    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CREATE_COLUMN");
        filter.addAction("MODIFY_COLUMN");
        filter.addAction("CREATE_RADIO");
        filter.addAction("MODIFY_RADIO");
        filter.addAction("DELETE_ALBUM");
        filter.addAction("UPLOAD_SCORE");
        registerReceiver(contentReceiver, filter);
    }

    /**
     * Any of the six actions reruns loadContents; loadInfo is not repeated, so the counts keep
     * their first values.
     */
    BroadcastReceiver contentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "CREATE_COLUMN":
                case "MODIFY_COLUMN":
                case "CREATE_RADIO":
                case "MODIFY_RADIO":
                case "DELETE_ALBUM":
                case "UPLOAD_SCORE":
                    loadContents();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The arrows toggle their lists locally, while the rows open web pages; the info row
        // passes infoTitle, which is still null until loadInfo has set it.
        switch (v.getId()) {
            case R.id.arrow_tv:
                toggleArrow(tvList, arrowTv, tvList.getVisibility() == View.VISIBLE ? false : true);
                break;
            case R.id.arrow_score:
                toggleArrow(scoreList, arrowScore, scoreList.getVisibility() == View.VISIBLE ? false : true);
                break;
            case R.id.arrow_song:
                toggleArrow(songList, arrowSong, songList.getVisibility() == View.VISIBLE ? false : true);
                break;
            case R.id.rl_manager_voice:
                WebViewActivity.start(context, "https://m.musicsite.example/index.php?m=vip&c=diantai&app=1", "");
                break;
            case R.id.rl_manager_video:
                WebViewActivity.start(context, "https://m.musicsite.example/index.php?m=vip&c=video&app=1", "");
                break;
            case R.id.rl_manager_album:
                WebViewActivity.start(context, "https://m.musicsite.example/index.php?m=vip&c=album&app=1", "");
                break;
            case R.id.rl_manager_info:
                WebViewActivity.start(context, "https://m.musicsite.example/index.php?m=vip&app=1", infoTitle);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicmanager);

        activity = this;

        spaceUid = getIntent().getStringExtra("space_uid");
        title = getIntent().getStringExtra("title");
        // A missing title is replaced before it reaches pageTitle and the top bar.
        if (!CommonUtils.hasValue(title)) {
            title = "";
        }
        pageTitle = title;

        // Views are built first because the callbacks of both requests write to adapters and
        // labels.
        initViews();
        loadContents();
        registerActions();
        loadInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(contentReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Written only by the loadInfo response, and read when the info row is tapped.
     */
    String infoTitle = null;

    /**
     * Builds the info URL and requests it with caching disabled, so every call goes to the
     * network.
     */
    public void loadInfo() {
        String url = ApiUrls.buildUrl(activity, ApiUrls.getInfoPath());
        LogUtils.log("url:" + url);
        activity.requestData(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(activity, "");
            }

            @Override
            public void onResponse(String text) throws Exception {
                MusicManagerInfo bean = new Gson().fromJson(text, MusicManagerInfo.class);
                // A body that parses to null is routed through onFailure, so it produces the same
                // toast as a network error.
                if (bean == null) {
                    onFailure(new Exception(""));
                    return;
                }
                MusicManagerInfo.DTO dto = bean.getData();
                voiceNum.setText(dto.getDiantai());
                videoNum.setText(dto.getVideo());
                albumNum.setText(dto.getAlbum());
                // The model id selects the info title: "22" and "34" each set their own title,
                // while any other value leaves infoTitle as it was, which is null on the first
                // load.
                String modelFlag = dto.getModelid();
                if (modelFlag.equals("22")) {
                    infoTitle = "";
                } else if (modelFlag.equals("34")) {
                    infoTitle = "音乐人信息管理";
                }
                infoLabel.setText(infoTitle);
            }
        }, null, CacheMode.NO_CACHE, null, true);

    }

}

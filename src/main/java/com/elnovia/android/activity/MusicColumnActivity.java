/*
 * Shows three collapsible content sections for one space and hides each section whose list comes
 * back empty. onCreate reads the space uid and title from the launching intent, builds the views,
 * starts three independent list requests and then registers a broadcast receiver. Each response
 * fills only its own adapter, sets its own empty flag and calls refreshVisibility, which
 * recomputes all three sections and the shared empty page from the flags. Any of six broadcast
 * actions reruns all three loads, the arrow icons collapse or expand lists locally, and the
 * receiver is unregistered in onDestroy.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.ContentAdapter2;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.data.ContentListRequest;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 音乐栏目管理
 */
public class MusicColumnActivity extends ImmesionThemeActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate before initViews, and used as the context for the adapters, requests
     * and toasts.
     */
    MusicColumnActivity activity;

    SimpleTopbar topbar;
    ScrollView scrollView;

    NoScrollListView tvList;
    NoScrollListView scoreList;
    NoScrollListView songList;

    View tvLayout;
    View scoreLayout;
    View songLayout;

    ContentAdapter2 tvAdapter;
    ContentAdapter2 scoreAdapter;
    ContentAdapter2 songAdapter;

    ImageView arrowTv;
    ImageView arrowScore;
    ImageView arrowSong;

    ArrayList<ContentBean> tvContents;
    ArrayList<ContentBean> scoreContents;
    ArrayList<ContentBean> songContents;

    String spaceUid;
    String title;

    /**
     * The flags start true, so a section stays hidden until its own response reports items; each
     * load callback overwrites only its own flag.
     */
    boolean tvEmpty = true;
    boolean scoreEmpty = true;
    boolean songEmpty = true;

    /**
     * For example, tvEmpty false with the other two true shows only the tv layout and hides the
     * empty view; only when all three flags are true is the empty view shown.
     */
    private void refreshVisibility() {
        tvLayout.setVisibility(tvEmpty ? View.GONE : View.VISIBLE);
        scoreLayout.setVisibility(scoreEmpty ? View.GONE : View.VISIBLE);
        songLayout.setVisibility(songEmpty ? View.GONE : View.VISIBLE);

        // 全部为空时显示空页面
        if (tvEmpty && scoreEmpty && songEmpty)
            showEmptyView();
        else hideEmptyView();
    }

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
        // Double-tapping the top bar scrolls back to the top; scrollView is assigned a few lines
        // below, before any tap can reach this listener.
        topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
            @Override
            public void onSlipeToTop() {
                scrollView.scrollTo(0, 0);
            }
        });
        topbar.setTitle(title);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tvList = findViewById(R.id.tvcontentlayout);
        // The second argument is true only when no space uid was passed, and each adapter gets the
        // same category code as its matching request in loadContents; its real rows arrive later
        // through setData.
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

        arrowTv.setOnClickListener(this);
        arrowScore.setOnClickListener(this);
        arrowSong.setOnClickListener(this);

        // These wrappers are what refreshVisibility hides, so initViews must run before any load
        // response arrives.
        tvLayout = findViewById(R.id.tvlayout);
        scoreLayout = findViewById(R.id.scorelayout);
        songLayout = findViewById(R.id.songlayout);
    }

    /**
     * The extra keys must match the ones read back in onCreate.
     */
    public static void startWithTitle(Context context, String space_uid, String title) {
        Intent intent = new Intent(context, MusicColumnActivity.class);
        intent.putExtra("space_uid", space_uid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Three asynchronous requests that may finish in any order; because each callback touches only
     * its own list and flag and then re-evaluates every flag, the final layout does not depend on
     * the order.
     */
    private void loadContents() {
        ContentListRequest.loadContentList(activity, spaceUid, "31", new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "");
            }

            @Override
            public void onResponse(String rlt) throws Exception {
                // Responses are applied only when a space uid is set; without one, nothing is
                // parsed and every section stays hidden.
                if (CommonUtils.hasValue(spaceUid)) {
                    boolean isEmpty = true;
                    Type type = new TypeToken<ArrayList<ContentBean>>() {
                    }.getType();
                    ArrayList contents = new Gson().fromJson(rlt, type);
                    // A null or empty list marks the section empty without clearing the adapter,
                    // so the old rows stay in the adapter but their layout is hidden.
                    if (contents != null && contents.size() > 0) {
                        isEmpty = false;
                        tvContents = contents;
                        tvAdapter.setData(tvContents);
                    }

                    tvEmpty = isEmpty;
                    refreshVisibility();
                }
            }
        });
        // Same handling as the first request, but it feeds the score list and scoreEmpty.
        ContentListRequest.loadContentList(activity, spaceUid, "28", new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "");
            }

            @Override
            public void onResponse(String rlt) throws Exception {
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

                    scoreEmpty = isEmpty;
                    refreshVisibility();
                }
            }
        });
        // Same handling again, for the song list and songEmpty.
        ContentListRequest.loadContentList(activity, spaceUid, "20", new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "");
            }

            @Override
            public void onResponse(String rlt) throws Exception {
                if (CommonUtils.hasValue(spaceUid)) {
                    boolean isEmpty = true;
                    Type type = new TypeToken<ArrayList<ContentBean>>() {
                    }.getType();
                    ArrayList contents = new Gson().fromJson(rlt, type);
                    if (contents != null && contents.size() > 0) {
                        isEmpty = false;
                        songContents = contents;
                        songAdapter.setData(songContents);
                    }

                    songEmpty = isEmpty;
                    refreshVisibility();
                }
            }
        });
    }

    /**
     * Each action added here must also appear in the receiver's switch, or it is received but does
     * nothing.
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
     * Any of the six actions reloads all three sections, not just the one that changed.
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
        // The requested state is the inverse of the list's current visibility, so each tap
        // alternates between collapsing and expanding.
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicmanager);

        activity = this;

        // Either extra can be null when the activity is started without startWithTitle.
        spaceUid = getIntent().getStringExtra("space_uid");
        title = getIntent().getStringExtra("title");

        pageTitle = title;

        // Views come first because the load callbacks use the adapters and layouts, and the
        // receiver is registered last so that a broadcast can only reload an already built screen.
        initViews();
        loadContents();
        registerActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from unregistering are swallowed so that teardown always completes.
        try {
            unregisterReceiver(contentReceiver);
        } catch (Exception e) {

        }
    }

}

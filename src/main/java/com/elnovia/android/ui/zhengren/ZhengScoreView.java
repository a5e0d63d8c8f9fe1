/*
 * Shows up to three albums and three scores for a person, each section with a "more" link that
 * opens the full list, and keeps the scores' download states up to date. setData trims both lists
 * and fills the two adapters. It then asks ContentStatusLoader to load the scores' download
 * states, and the result comes back through mHandler. While the view is attached, a receiver
 * listens for download and delete broadcasts and updates the matching score. The overridden
 * setVisibility keeps the whole view GONE until setData has found at least one item.
 */
package com.elnovia.android.ui.zhengren;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ZrContentlistActivity;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.adapter.search.SearchContentAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.RankView;

import java.util.ArrayList;

/**
 * 名家中心 专辑/乐谱自定义view
 */

public class ZhengScoreView extends LinearLayout {

    /**
     * Lists the adapters show. Each setData replaces them, either with a new list of the first
     * three items or with the caller's own list.
     */
    ArrayList<ContentBean> mAlbumList;
    ArrayList<ContentBean> mScoreList;
    NoScrollListView albumListView;
    RecyclerView scoreListView;
    ScoreV1Adapter mScoreAdapter;
    SearchContentAdapter mAlbumAdapter;
    View more_album, more_score, scorelayout, albumlayout;
    LinearLayout albumLine, scoreLine;
    public Context mContext;
    /**
     * Saved by setData so the "more" links open the full list for the same person.
     */
    String zhengrenid;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Fast repeated clicks are ignored so only one list screen is launched.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.more_album:
                    // The type strings go straight to the list screen. "29" is also the model id
                    // that the score download states below use.
                    ZrContentlistActivity.launch(getContext(), "28", zhengrenid);
                    break;
                case R.id.more_score:
                    ZrContentlistActivity.launch(getContext(), "29", zhengrenid);
                    break;
            }
        }
    };
    public ZhengScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zhengren_score,null);
        intiView(view);
        addView(view);
        setVisibility(View.GONE);
    }

    private void intiView(View view) {
        albumlayout = view.findViewById(R.id.albumlayout);
        scorelayout = view.findViewById(R.id.scorelayout);
        more_album = view.findViewById(R.id.more_album);
        more_score = view.findViewById(R.id.more_score);
        more_album.setOnClickListener(mOnClickListener);
        more_score.setOnClickListener(mOnClickListener);

        albumLine = view.findViewById(R.id.album_line);
        scoreLine = view.findViewById(R.id.score_line);

        albumListView = view.findViewById(R.id.list_album);
        scoreListView = view.findViewById(R.id.list_score);

        scoreListView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAlbumAdapter = new SearchContentAdapter(getContext(), null, true);
        mScoreAdapter = new ScoreV1Adapter(CommonUtils.getBaseActivity(getContext()),mDialogListener);

        albumListView.setAdapter(mAlbumAdapter);
        scoreListView.setAdapter(mScoreAdapter);
    }

    /**
     * Prevents registering the receiver twice, and prevents unregistering one that is not
     * registered, which would throw IllegalArgumentException.
     */
    private boolean mReceiverRegistered;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attach and detach, so broadcasts are handled only while the
        // view is attached and the receiver does not outlive it.
        registeBrocast();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(receiver);
            mReceiverRegistered = false;
        }
    }

    private void registeBrocast() {
        if (mReceiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELETE_LOCAL");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        mContext.registerReceiver(receiver, intentFilter);
        mReceiverRegistered = true;
    }
    /**
     * Only the two actions added in registeBrocast reach this receiver, so each broadcast falls
     * into one of the two cases.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "DOWNLOAD_SUCCESS":
                    updateDownloadState(intent,true);
                    break;
                case "DELETE_LOCAL":
                    updateDownloadState(intent,false);
                    break;

            }
        }
    };
    /**
     * A broadcast changes the list only when both extras are non-empty and the model id is "29".
     * The first score with a matching id is set to DOWNLOADED on success or 0 on delete, then the
     * adapter rebinds. Album items are not touched.
     */
    private void updateDownloadState(Intent intent,boolean isDownload){
        String modelid = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (CommonUtils.isNotEmpty(modelid) && CommonUtils.isNotEmpty(id)) {
            // 数据尚未加载时可能收到广播
            if (modelid.equals("29") && mScoreList != null) {
                for (int i = 0; i < mScoreList.size(); i++) {
                    if (mScoreList.get(i).getId().equals(id)) {
                        mScoreList.get(i).setDownload_status(isDownload ? ContentStatusLoader.DOWNLOADED : 0);
                        mScoreAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
    /**
     * Stores the dialog opened from a score row on the hosting activity. getContext() must be a
     * BaseActivity or the cast fails.
     */
    private final RankView.OnDialogListener mDialogListener = new RankView.OnDialogListener() {
        @Override
        public void onDialog(AlertDialog dialog) {
            ((BaseActivity) getContext()).dialog = dialog;
        }
    };

    /**
     * A section is shown only when its list has items. More than three items puts the first three
     * into a new list and shows the "more" link, while three or fewer are used as given and the
     * link is hidden. Example: 5 albums and 0 scores shows three albums with "more", hides the
     * score section and its line, and sets isData true.
     */
    public void setData(String zhengrenid,ArrayList<ContentBean> albumList,ArrayList<ContentBean> scoreList){
        this.zhengrenid = zhengrenid;
        boolean showAlbum = false;
        boolean showScore = false;
         // Reset first so that a call with no items hides the view even after earlier data.
         isData = false;
        if (albumList != null && albumList.size() > 0) {
            albumlayout.setVisibility(VISIBLE);
            isData = true;
            showAlbum = true;
            if (albumList.size() > 3) {
                mAlbumList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    mAlbumList.add(albumList.get(i));
                }
                more_album.setVisibility(VISIBLE);
            } else {
                mAlbumList = albumList;
                more_album.setVisibility(GONE);
            }
        } else {
            albumlayout.setVisibility(GONE);
            mAlbumList = new ArrayList<>();
        }
        // Called even when empty, so an earlier album list is cleared from the adapter.
        mAlbumAdapter.notifyDataSetChanged(mAlbumList);

        if (scoreList != null && scoreList.size() > 0) {
            scorelayout.setVisibility(VISIBLE);
            isData = true;
            showScore = true;
            if (scoreList.size() > 3) {
                mScoreList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    mScoreList.add(scoreList.get(i));
                }
                more_score.setVisibility(VISIBLE);
            } else {
                mScoreList = scoreList;
                more_score.setVisibility(GONE);
            }
        } else {
            scorelayout.setVisibility(GONE);
            mScoreList = new ArrayList<>();
        }
        mScoreAdapter.setNewData(mScoreList);
        // Starts loading download states for the shown scores only. The results are delivered as
        // messages to mHandler.
        ContentStatusLoader.loadDownloadStatus(mContext, "29", mScoreList, 2, mHandler);
        // This goes through the override below, so the view becomes VISIBLE only when isData is
        // true.
        setVisibility(isData ? VISIBLE : GONE);
        albumLine.setVisibility(showAlbum ? VISIBLE : GONE);
        scoreLine.setVisibility(showScore ? VISIBLE : GONE);
    }
    boolean isData = false;
    /**
     * Any value other than VISIBLE becomes GONE, and so does VISIBLE while isData is false, so
     * INVISIBLE is never applied. Example: setVisibility(VISIBLE) before setData leaves the view
     * GONE.
     */
    @Override
    public void setVisibility(int visiable) {
        if (visiable == View.VISIBLE && isData) {
            super.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(View.GONE);
        }
    }
    /**
     * Bound to the looper of the thread that builds the view, so applyDownloadStatus updates
     * mScoreList and its adapter on that thread.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContentStatusLoader.applyDownloadStatus(msg, mScoreList, mScoreAdapter);
        }
    };
}

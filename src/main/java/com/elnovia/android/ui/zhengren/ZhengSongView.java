/*
 * Shows up to three albums and three songs for a person, each section with a "more" link that
 * opens the full list, and tracks the songs' download states. setData trims both lists and fills
 * the two adapters. It then has ContentStatusLoader load the songs' download states, and the
 * result is delivered to mHandler. While the view is attached, a receiver updates a song's status
 * when a download finishes or a local copy is deleted. The overridden setVisibility keeps the view
 * GONE until setData finds any item.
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
import com.elnovia.android.adapter.search.SearchContentAdapter;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.RankView;

import java.util.ArrayList;

/**
 * 名家中心 专辑/唱段自定义view
 */

public class ZhengSongView extends LinearLayout {

    /**
     * Replaced on every setData call, either by a new list holding the first three items or by the
     * caller's own list when it has three or fewer.
     */
    ArrayList<ContentBean> mAlbumList;
    ArrayList<ContentBean> mSongList;
    NoScrollListView albumListView;
    RecyclerView songListView;
    SongV1Adapter mSongAdapter;
    SearchContentAdapter mAlbumAdapter;
    View more_album, more_song, songlayout, albumlayout;
    LinearLayout albumLine, songLine;
    /**
     * Set in setData and passed by the "more" links so the list screen shows the same person.
     */
    String zhengrenid;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Double taps are dropped so the list screen is launched only once.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.more_album:
                    // The type strings are passed unchanged to the list screen. "21" is also the
                    // model id that the song download states below are matched on.
                    ZrContentlistActivity.launch(getContext(), "20", zhengrenid);
                    break;
                case R.id.more_song:
                    ZrContentlistActivity.launch(getContext(), "21", zhengrenid);
                    break;
            }
        }
    };
    /**
     * Keeps the dialog opened from a song row on the hosting activity. The context has to be a
     * BaseActivity for the cast to succeed.
     */
    private RankView.OnDialogListener mDialogListener = new RankView.OnDialogListener() {
        @Override
        public void onDialog(AlertDialog dialog) {
            ((BaseActivity) getContext()).dialog = dialog;
        }
    };

    /**
     * mContext is set before intiView, and registration later relies on it.
     */
    public ZhengSongView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zhengren_song, null);
        intiView(view);
        addView(view);
        setVisibility(View.GONE);
    }

    private void intiView(View view) {
        albumlayout = view.findViewById(R.id.albumlayout);
        songlayout = view.findViewById(R.id.songlayout);
        more_album = view.findViewById(R.id.more_album);
        more_song = view.findViewById(R.id.more_song);
        more_album.setOnClickListener(mOnClickListener);
        more_song.setOnClickListener(mOnClickListener);

        albumLine = view.findViewById(R.id.album_line);
        songLine = view.findViewById(R.id.song_line);

        albumListView = view.findViewById(R.id.list_album);
        songListView = view.findViewById(R.id.list_song);

        songListView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAlbumAdapter = new SearchContentAdapter(getContext(), null, false);
        mSongAdapter = new SongV1Adapter(CommonUtils.getBaseActivity(getContext()),mDialogListener);

        albumListView.setAdapter(mAlbumAdapter);
        songListView.setAdapter(mSongAdapter);
    }

    /**
     * Tracks registration so attach and detach pair up: no double register, and no unregister of a
     * receiver that was never registered.
     */
    private boolean mReceiverRegistered;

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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and released on detach, so no broadcast is handled once the view
        // has left the window.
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

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only these two actions, so each broadcast takes one of the two
            // cases.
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
     * The list is touched only when both extras are present and the model id is "21". The loop
     * stops at the first song whose id matches, sets it to DOWNLOADED or 0, and rebinds the
     * adapter. Example: a delete broadcast for a song that is not among the three shown changes
     * nothing.
     */
    private void updateDownloadState(Intent intent,boolean isDownload) {
        String modelid = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (CommonUtils.isNotEmpty(modelid) && CommonUtils.isNotEmpty(id)) {
            // 数据尚未加载时可能收到广播
            if (modelid.equals("21") && mSongList != null) {
                for (int i = 0; i < mSongList.size(); i++) {
                    if (mSongList.get(i).getId().equals(id)) {
                        mSongList.get(i).setDownload_status(isDownload ? ContentStatusLoader.DOWNLOADED : 0);
                        mSongAdapter.notifyDataSetChanged();

                        break;
                    }
                }
            }
        }
    }

    /**
     * Each section is visible only when its list is non-empty. More than three items are cut to
     * the first three with the "more" link shown, and three or fewer are kept as given with the
     * link hidden. Example: 0 albums and 4 songs hides the album section and line, shows three
     * songs with "more", and sets isData true.
     */
    public void setData(String zhengrenid,ArrayList<ContentBean> albumList,ArrayList<ContentBean> songList){
        this.zhengrenid = zhengrenid;
        boolean showAlbum = false;
        boolean showSong = false;
        // Cleared at the start so that data with no items hides the view again after an earlier
        // fill.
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
        // Called even for an empty list so that stale albums are cleared from the adapter.
        mAlbumAdapter.notifyDataSetChanged(mAlbumList);

        if (songList != null && songList.size() > 0) {
            songlayout.setVisibility(VISIBLE);
            isData = true;
            showSong = true;
            if (songList.size() > 3) {
                mSongList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    mSongList.add(songList.get(i));
                }
                more_song.setVisibility(VISIBLE);
            } else {
                mSongList = songList;
                more_song.setVisibility(GONE);
            }
        } else {
            songlayout.setVisibility(GONE);
            mSongList = new ArrayList<>();
        }
        mSongAdapter.setNewData(mSongList);
        // Only the shown songs are passed. The loader answers through mHandler, which applies the
        // states to mSongList.
        ContentStatusLoader.loadDownloadStatus(mContext, "21", mSongList, 2, mHandler);
        // Routed through the override, so VISIBLE takes effect only if isData is true.
        setVisibility(isData ? VISIBLE : GONE);
        albumLine.setVisibility(showAlbum ? VISIBLE : GONE);
        songLine.setVisibility(showSong ? VISIBLE : GONE);
    }
    boolean isData = false;
    /**
     * Only VISIBLE with isData true shows the view. Every other value, INVISIBLE included, becomes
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
    Context mContext;
    /**
     * Built on the thread that creates the view, so download-state messages are handled there
     * before mSongList and its adapter are updated.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContentStatusLoader.applyDownloadStatus(msg, mSongList, mSongAdapter);
        }
    };
}

/*
 * Shared base for the music box pages: it keeps the host activity and root view, listens for a
 * fixed set of app broadcasts and hands those with an action to handleBroadcast. Whenever
 * MyApp.currentSong holds a song whose id differs from the one last shown, setSong is called. That
 * check runs on each resume and on every MusicEvent, so a page only overrides handleBroadcast,
 * setSong and doMusic. The EventBus registration and the receiver both start in onCreate and end
 * in onDestroy.
 */
package com.elnovia.android.fragment.musicbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.moudle.music.MusicEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the music box pages: holds the host activity and the root view, registers the page on
 * the EventBus, hands the app's broadcasts to handleBroadcast, and follows the song the music box
 * is playing through setSong.
 */
public class MusicBoxBaseFragment extends Fragment {

    /**
     * Set in onAttach; the cast means the host must be a BaseActivity, or attaching throws
     * ClassCastException.
     */
    public BaseActivity activity;
    public View rootView;
    /**
     * Mirrors the last onHiddenChanged value and stays false until the page is first hidden.
     */
    public boolean hidden;

    /**
     * Id of the song last passed to setSong; it is null at first, so the first non-null current
     * song is always passed on.
     */
    private String shownSongId;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped before they reach handleBroadcast.
            if (intent.getAction() != null) {
                handleBroadcast(intent);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("ADDTO_SONG");
        filter.addAction("ADD_COLLECT");
        filter.addAction("DELETE_COLLECT");
        filter.addAction("DOWNLOAD_ADD");
        filter.addAction("DOWNLOAD_SUCCESS");
        // The receiver is registered on the activity, so onDestroy must unregister it through that
        // same activity.
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        followCurrentSong();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps onDestroy going.
        try {
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        super.onDestroy();
    }

    /**
     * Play state of the music box; pages override it to redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(MusicEvent event) {
    }

    /**
     * Runs on every MusicEvent alongside doMusic; the id check in followCurrentSong keeps setSong
     * from firing twice for the same song.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongChanged(MusicEvent event) {
        followCurrentSong();
    }

    private void followCurrentSong() {
        SongBean song = MyApp.currentSong;
        // For example, events while song A plays call setSong once; a change to song B calls it
        // again with B.
        if (song != null && !song.getId().equals(shownSongId)) {
            shownSongId = song.getId();
            setSong(song);
        }
    }

    public void handleBroadcast(Intent intent) {
    }

    public void setSong(SongBean song) {
    }
}

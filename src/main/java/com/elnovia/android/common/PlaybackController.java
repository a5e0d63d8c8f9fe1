/*
 * Drives a title-bar music icon from shared play state. bind must come first: it stores the icon
 * and both drawables, wires the tap, and shows the state read from MyApp.isPlaying. Before bind,
 * onPlaying and onPaused do nothing because musicIcon is null. The animation field doubles as the
 * flag for whether the icon is animating. A tap takes one of three paths: a current song opens
 * MusicShowActivity, a cached last list restarts at the last song, or the casual list is fetched
 * and played.
 */
package com.elnovia.android.common;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.song.list.SongDataBean;
import com.elnovia.android.bean.gson.song.list.SonglistBean;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.player.PlayerCache;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

/**
 * The music icon in a screen's title bar: it shows an animation while music plays and a still
 * image otherwise, and a tap opens the player, resumes the last list, or plays a casual list when
 * nothing was played before. The screen reports the player's "playing" / "paused" broadcasts
 * through onPlaying / onPaused.
 */
public class PlaybackController {

    private final Activity activity;
    private ImageView musicIcon;
    private Drawable staticDrawable;
    private Drawable animatedDrawable;
    /**
     * Non-null only while the animated drawable is showing; onPlaying checks it to avoid a
     * restart, and onPaused clears it.
     */
    private AnimationDrawable animation;

    public PlaybackController(Activity activity) {
        this.activity = activity;
    }

    /**
     * staticRes is shown while nothing plays; animatedRes must be an animation-list.
     */
    public void bind(ImageView musicIcon, int staticRes, int animatedRes) {
        this.musicIcon = musicIcon;
        staticDrawable = activity.getResources().getDrawable(staticRes);
        animatedDrawable = activity.getResources().getDrawable(animatedRes);
        musicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
        if (MyApp.isPlaying) {
            onPlaying();
        } else {
            onPaused();
        }
    }

    public void onPlaying() {
        if (musicIcon != null && animation == null) {
            musicIcon.setImageDrawable(animatedDrawable);
            // The cast holds only when animatedRes is an animation-list; any other drawable throws
            // ClassCastException here.
            animation = (AnimationDrawable) musicIcon.getDrawable();
            // AnimationDrawable.start does nothing while the animation already runs, so stopping
            // first makes sure it starts from the beginning.
            animation.stop();
            animation.start();
        }
    }

    public void onPaused() {
        if (musicIcon != null) {
            if (animation != null) {
                animation.stop();
                animation = null;
            }
            musicIcon.setImageDrawable(staticDrawable);
        }
    }

    private void openPlayer() {
        if (MyApp.currentSong != null) {
            MusicShowActivity.start(activity);
            return;
        }
        PlayerCache playerCache = new PlayerCache(activity);
        SongBean lastSong = playerCache.getLastSong();
        ArrayList<SongBean> lastList = playerCache.getLastList();
        // Resumes at the cached last song's index within the cached list. If the list exists but
        // does not contain that song, the tap does nothing, and the casual list is not tried.
        if (lastSong != null && lastList != null && lastList.size() > 0) {
            for (int i = 0; i < lastList.size(); i++) {
                if (lastList.get(i).getId().equals(lastSong.getId())) {
                    MusicPlayHelper.play(activity, lastList, i, playerCache.isTeachingMode(),
                            playerCache.getTitle(), playerCache.getId(), playerCache.getThumb(),
                            playerCache.getModelId());
                    return;
                }
            }
            return;
        }
        // Nothing was played before: play the casual list (随便听听) from its first song.
        String url = ApiUrls.getSongListUrl() + "&modelid=46&id=625&flag=casual";
        // With REQUEST_FAILED_READ_CACHE under the key "suibian", a failed request falls back to
        // the answer cached from an earlier success. An error or empty answer leaves the tap with
        // no effect.
        OkgoUtils.requestGet(activity, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                SongDataBean bean = new Gson().fromJson(response, SongDataBean.class);
                if (bean != null && "0".equals(bean.getError())) {
                    SonglistBean songlist = bean.getData();
                    if (songlist != null) {
                        ArrayList<ContentBean> songs = songlist.getLists();
                        if (songs != null && songs.size() > 0) {
                            // Teaching mode is on only when the list's model id is "20"; playback
                            // starts at index 0, and the last argument is null.
                            MusicPlayHelper.playList(activity, songs, 0, "20".equals(songlist.getModelid()),
                                    songlist.getTitle(), songlist.getId(), songlist.getThumb(), null);
                        }
                    }
                }
            }
        }, CacheMode.REQUEST_FAILED_READ_CACHE, "suibian");
    }
}

/*
 * Keeps an ImageView showing the current song's cover, turning it one full circle every 20 seconds
 * while playback is in the playing state. updateState, fed a playback state and a song id, reloads
 * the picture only when the id changes to the current song's. It then starts, resumes or pauses
 * one shared animator. An attach listener cancels the animator when the view leaves the window,
 * and restarts it on return if it was spinning then.
 */
package com.elnovia.android.helper.cover;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * The turning record of the music box: shows the cover of the current song and spins it while the
 * music plays.
 */
public class CoverImageLoader {

    private final Activity activity;
    private final ImageView coverView;
    /**
     * One endless linear rotation from 0 to 360 degrees: pause keeps the angle reached, while a
     * later start begins again from 0.
     */
    private final ObjectAnimator spin;
    private String coverSongId;
    /**
     * Set on detach when the spin was running and not paused, so the next attach restarts it;
     * cleared on every attach, spinning or not.
     */
    private boolean spinOnAttach;

    public CoverImageLoader(Activity activity, ImageView coverView) {
        this.activity = activity;
        this.coverView = coverView;
        spin = ObjectAnimator.ofFloat(coverView, "rotation", 0f, 360f);
        spin.setDuration(20000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        coverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (spinOnAttach && !spin.isStarted()) {
                    spin.start();
                }
                spinOnAttach = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                spinOnAttach = spin.isStarted() && !spin.isPaused();
                spin.cancel();
            }
        });
    }

    public void updateState(String state, String songId) {
        SongBean song = MyApp.currentSong;
        // A repeated update for the cover already shown, or an id that is not MyApp.currentSong's,
        // leaves the picture as it is.
        if (songId != null && !songId.equals(coverSongId) && song != null && songId.equals(song.getId())) {
            coverSongId = songId;
            // The new cover starts upright before its picture loads.
            coverView.setRotation(0f);
            ImageLoader.load(activity, song.getThumb(), coverView);
        }
        if (MusicService.STATE_PLAYING.equals(state)) {
            if (!spin.isStarted()) {
                spin.start();
            } else if (spin.isPaused()) {
                spin.resume();
            }
        } else if (spin.isRunning()) {
            spin.pause();
        }
    }
}

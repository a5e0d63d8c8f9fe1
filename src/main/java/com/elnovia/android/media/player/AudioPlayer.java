/*
 * Plays one audio URL at a time through a single, lazily created MediaPlayer and reports to
 * observers through LiveData. play() announces the row change, resets the player and prepares it
 * asynchronously, and onPrepared publishes the duration and starts playback. While playing, a task
 * on the main looper publishes the position every 500 ms. pause, resume and replay act only from
 * the status they expect, and completion, error and release all stop the position task. Values are
 * set with setValue, so calls belong on the main thread.
 */
package com.elnovia.android.media.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.moudle.music.MusicService;

import java.util.HashMap;
import java.util.Map;

/**
 * One short-audio player shared by the rows of a screen (teacher voice replies). Rows observe the
 * play status (1 loading, 2 playing, 3 paused, 4 stopped, 5 finished, 10 failed), the duration and
 * the position in ms, and which row index plays ("oid" the previous, "nid" the new one).
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_STOPPED = 4;
    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_FAILED = 10;

    /**
     * The shared player; getInstance replaces it when asked for another activity, and release
     * clears it.
     */
    private static AudioPlayer instance;

    private final BaseActivity activity;
    private final MutableLiveData<Integer> playStatus = new MutableLiveData<>();
    private final MutableLiveData<Integer> duration = new MutableLiveData<>();
    private final MutableLiveData<Integer> position = new MutableLiveData<>();
    private final MutableLiveData<Map<String, Integer>> indexChange = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * -1 means no row; play sets it and release resets it, and it fills "oid".
     */
    private int playingIndex = -1;

    /**
     * Reposts itself every 500 ms only while the player is playing, so after a pause or the end it
     * stops by itself.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                position.setValue(player.getCurrentPosition());
                handler.postDelayed(this, 500);
            }
        }
    };

    private AudioPlayer(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The player of this screen; a new screen gets a new one.
     */
    public static synchronized AudioPlayer getInstance(BaseActivity activity) {
        // Activities are compared by reference, so the same screen keeps its player until release
        // clears it.
        if (instance == null || instance.activity != activity) {
            instance = new AudioPlayer(activity);
        }
        return instance;
    }

    /**
     * Each pair of getters returns the same LiveData, so observers of either name see the same
     * values.
     */
    public MutableLiveData<Integer> getPlayStatusData() {
        return playStatus;
    }

    public MutableLiveData<Integer> getPlayStatus() {
        return playStatus;
    }

    public MutableLiveData<Integer> getDurationData() {
        return duration;
    }

    public MutableLiveData<Integer> getDuration() {
        return duration;
    }

    public MutableLiveData<Integer> getProgressData() {
        return position;
    }

    public MutableLiveData<Integer> getCurrentPosition() {
        return position;
    }

    public MutableLiveData<Map<String, Integer>> getIndexChangeData() {
        return indexChange;
    }

    public MutableLiveData<Map<String, Integer>> getIndexChange() {
        return indexChange;
    }

    /**
     * Plays the audio of row index, stopping the one before; the music box is paused first.
     */
    public void play(int index, String url) {
        Map<String, Integer> change = new HashMap<>();
        // Example: with row 2 playing, play(5, url) sends {oid=2, nid=5}, while play(2, url) sends
        // only {nid=2}.
        if (playingIndex >= 0 && playingIndex != index) {
            change.put("oid", playingIndex);
        }
        change.put("nid", index);
        playingIndex = index;
        indexChange.setValue(change);
        MusicService.pause(activity);
        // Listeners are set only on creation; a reused player is reset to idle, which
        // setDataSource needs.
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } else {
            player.reset();
        }
        handler.removeCallbacks(progressTask);
        try {
            player.setDataSource(url);
            player.prepareAsync();
            // Loading stays the status until onPrepared starts playback or onError reports
            // failure.
            playStatus.setValue(STATUS_LOADING);
        } catch (Exception e) {
            playStatus.setValue(STATUS_FAILED);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        duration.setValue(mp.getDuration());
        start();
    }

    private void start() {
        player.start();
        playStatus.setValue(STATUS_PLAYING);
        handler.post(progressTask);
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTask);
            playStatus.setValue(STATUS_PAUSED);
        }
    }

    public void resume() {
        // Resumes only from paused, so a stopped, failed or finished player is not restarted here.
        if (player != null && !player.isPlaying() && Integer.valueOf(STATUS_PAUSED).equals(playStatus.getValue())) {
            start();
        }
    }

    public void replay() {
        if (player != null && Integer.valueOf(STATUS_FINISHED).equals(playStatus.getValue())) {
            player.seekTo(0);
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        // Position is set to the full duration so progress ends at the end, since the last 500 ms
        // update came earlier.
        position.setValue(mp.getDuration());
        playStatus.setValue(STATUS_FINISHED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        // Returning true marks the error handled, so MediaPlayer does not call onCompletion and
        // failed stays.
        playStatus.setValue(STATUS_FAILED);
        return true;
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        // Stopped is published only if a player existed; clearing the instance makes the next
        // getInstance build a new one, even for the same activity.
        if (player != null) {
            player.release();
            player = null;
            playStatus.setValue(STATUS_STOPPED);
        }
        playingIndex = -1;
        synchronized (AudioPlayer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}

/*
 * Stand-in for Tencent LiteAV (com.tencent.rtmp.TXVodPlayer): an on-demand video player on top of
 * android.media.MediaPlayer that reports the LiteAV play events (prepared, begin, progress, end, …) to its
 * ITXVodPlayListener on the main thread.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private ITXVodPlayListener listener;
    private final MediaSession session;
    private int renderMode;
    private int renderRotation;

    public TXVodPlayer(Context context) {
        session = new MediaSession(new MediaSession.Sink() {
            @Override
            public void onEvent(int event, Bundle param) {
                if (listener != null) {
                    listener.onPlayEvent(TXVodPlayer.this, event, param);
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
                if (listener != null) {
                    listener.onNetStatus(TXVodPlayer.this, status);
                }
            }
        });
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        session.setView(view);
    }

    public void setAutoPlay(boolean autoPlay) {
        session.setAutoPlay(autoPlay);
    }

    public void setLoop(boolean loop) {
        session.setLoop(loop);
    }

    public void setStartTime(float seconds) {
        session.setStartTime(seconds);
    }

    /** 0 when playback could start, -1 for a missing or unusable URL. */
    public int startPlay(String url) {
        return session.start(url);
    }

    public int stopPlay(boolean clearLastFrame) {
        session.stop();
        return 0;
    }

    public void pause() {
        session.pause();
    }

    public void resume() {
        session.resume();
    }

    public void seek(int seconds) {
        session.seek(seconds * 1000);
    }

    public void seek(float seconds) {
        session.seek((int) (seconds * 1000));
    }

    public boolean isPlaying() {
        return session.isPlaying();
    }

    public float getCurrentPlaybackTime() {
        return session.currentSeconds();
    }

    public float getDuration() {
        return session.durationSeconds();
    }

    public void setRate(float rate) {
        session.setRate(rate);
    }

    public void setMute(boolean mute) {
        session.setMute(mute);
    }

    /**
     * The mode is only stored and never applied to the view, whereas the LiteAV player scales the
     * picture by it; setRenderRotation below is the same.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }
}

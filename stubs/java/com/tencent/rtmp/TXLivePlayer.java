/*
 * Stand-in for Tencent LiteAV (com.tencent.rtmp.TXLivePlayer): a live / HLS stream player on top of
 * android.media.MediaPlayer (which plays HTTP / HLS; RTMP and FLV streams fail with PLAY_ERR_NET_DISCONNECT)
 * that reports the LiteAV play events to its ITXLivePlayListener on the main thread.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private final MediaSession session;
    private boolean hardwareDecode;
    private int renderMode;
    private int renderRotation;

    public TXLivePlayer(Context context) {
        session = new MediaSession(new MediaSession.Sink() {
            @Override
            public void onEvent(int event, Bundle param) {
                if (listener != null && event != TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                    listener.onPlayEvent(event, param);
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
                if (listener != null) {
                    listener.onNetStatus(status);
                }
            }
        });
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        session.setView(view);
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setMute(boolean mute) {
        session.setMute(mute);
    }

    /** 0 when playback could start, -1 for a missing or unusable URL. */
    public int startPlay(String url, int playType) {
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

    public boolean isPlaying() {
        return session.isPlaying();
    }
}

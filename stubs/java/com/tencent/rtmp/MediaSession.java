/*
 * Part of the Tencent LiteAV stand-in: plays one URL with android.media.MediaPlayer into a TXCloudVideoView and
 * turns the player's progress into LiteAV events (prepared 2013, begin 2004, progress 2005, loading 2007 /
 * 2014, first frame 2003, resolution 2009, end 2006, error -2301) and periodic net-status bundles.
 */
package com.tencent.rtmp;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;

final class MediaSession {

    interface Sink {
        void onEvent(int event, Bundle param);

        void onNetStatus(Bundle status);
    }

    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final long STATUS_INTERVAL_MS = 2000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Sink sink;
    private MediaPlayer player;
    private TXCloudVideoView view;
    private Surface surface;
    private boolean prepared;
    private boolean autoPlay = true;
    private boolean mute;
    private boolean loop;
    private float rate = 1f;
    private int startMs;
    private int width;
    private int height;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                Bundle param = new Bundle();
                int position = player.getCurrentPosition();
                int duration = Math.max(0, player.getDuration());
                param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, position);
                param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, duration);
                param.putFloat(TXLiveConstants.EVT_PLAY_PROGRESS, position / 1000f);
                param.putFloat(TXLiveConstants.EVT_PLAY_DURATION, duration / 1000f);
                sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
            }
            main.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final Runnable statusTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                Bundle status = new Bundle();
                // Each tick sends CPU usage "0%" and zero speed, frame rate and bitrates, whereas
                // LiteAV reports measured values; only the width and height come from the video.
                status.putString(TXLiveConstants.NET_STATUS_CPU_USAGE, "0%");
                status.putInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH, width);
                status.putInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT, height);
                status.putInt(TXLiveConstants.NET_STATUS_NET_SPEED, 0);
                status.putInt(TXLiveConstants.NET_STATUS_VIDEO_FPS, 0);
                status.putInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE, 0);
                status.putInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE, 0);
                sink.onNetStatus(status);
            }
            main.postDelayed(this, STATUS_INTERVAL_MS);
        }
    };

    MediaSession(Sink sink) {
        this.sink = sink;
    }

    void setView(TXCloudVideoView view) {
        this.view = view;
        attachSurface();
    }

    void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    void setStartTime(float seconds) {
        startMs = (int) (seconds * 1000);
    }

    int start(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        stop();
        player = new MediaPlayer();
        prepared = false;
        player.setLooping(loop);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyVolume();
                if (startMs > 0) {
                    mp.seekTo(startMs);
                }
                Bundle param = new Bundle();
                param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, Math.max(0, mp.getDuration()));
                sink.onEvent(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, param);
                if (autoPlay) {
                    resume();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!loop) {
                    main.removeCallbacks(progressTask);
                    sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_DESCRIPTION, "play error " + what + "/" + extra);
                // Every MediaPlayer error is sent as PLAY_ERR_NET_DISCONNECT, whatever its
                // what/extra codes, whereas LiteAV reports different codes for different failures;
                // stop() then releases the player.
                sink.onEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, param);
                stop();
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    sink.onEvent(TXLiveConstants.PLAY_EVT_VOD_LOADING_END, new Bundle());
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    sink.onEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
                }
                return false;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
                width = w;
                height = h;
                Bundle param = new Bundle();
                param.putInt(TXLiveConstants.EVT_PARAM1, w);
                param.putInt(TXLiveConstants.EVT_PARAM2, h);
                sink.onEvent(TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, param);
            }
        });
        try {
            player.setDataSource(url);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Bundle param = new Bundle();
            param.putString(TXLiveConstants.EVT_DESCRIPTION, String.valueOf(e.getMessage()));
            sink.onEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, param);
            stop();
            return -1;
        }
        attachSurface();
        player.prepareAsync();
        main.postDelayed(statusTask, STATUS_INTERVAL_MS);
        return 0;
    }

    private void attachSurface() {
        if (player == null || view == null) {
            return;
        }
        TextureView texture = view.getVideoView();
        if (texture.isAvailable()) {
            useSurface(texture.getSurfaceTexture());
        }
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                useSurface(st);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (player != null) {
                    player.setSurface(null);
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
    }

    private void useSurface(SurfaceTexture texture) {
        if (player == null) {
            return;
        }
        surface = new Surface(texture);
        player.setSurface(surface);
    }

    void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            applyRate();
            sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            main.removeCallbacks(progressTask);
            main.post(progressTask);
        }
    }

    void seek(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        }
    }

    void setRate(float rate) {
        this.rate = rate;
        if (player != null && prepared && player.isPlaying()) {
            applyRate();
        }
    }

    private void applyRate() {
        if (rate == 1f) {
            return;
        }
        try {
            PlaybackParams params = player.getPlaybackParams();
            if (params != null) {
                player.setPlaybackParams(params.setSpeed(rate));
            }
        } catch (IllegalStateException | IllegalArgumentException ignored) {
            // speed not supported for this media
        }
    }

    void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    float currentSeconds() {
        return player != null && prepared ? player.getCurrentPosition() / 1000f : 0f;
    }

    float durationSeconds() {
        return player != null && prepared ? Math.max(0, player.getDuration()) / 1000f : 0f;
    }

    void stop() {
        main.removeCallbacks(progressTask);
        main.removeCallbacks(statusTask);
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        prepared = false;
    }
}

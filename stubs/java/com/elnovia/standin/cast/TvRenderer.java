/*
 * Stand-in for the TVs that a cast (DLNA / screen projection) search finds on the local network
 * and that play what is sent to them. Casting devices are not rebuilt: this is one plain renderer
 * ("客厅的电视") inside the app process. A search finds it, a connect succeeds, and a video sent
 * to it is played by an android.media.MediaPlayer (the TV's own player: no picture on the phone)
 * while the renderer reports its state (loading, playing, paused, stopped, completed, error) and,
 * every second while it plays, its position and length in seconds to the listener, on the main
 * thread.
 */
package com.elnovia.standin.cast;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TvRenderer {

    /** What a cast search reports. */
    public interface BrowseListener {
        void onBrowse(List<CastDevice> devices);
    }

    /** What happens to a connection. */
    public interface ConnectListener {
        void onConnect(CastDevice device);

        void onDisconnect(CastDevice device, int reason);
    }

    /** What the TV reports about the video it was sent. Positions and lengths in seconds. */
    public interface PlayerListener {
        void onLoading();

        void onStart();

        void onPause();

        void onStop();

        void onCompletion();

        void onPositionUpdate(long duration, long position);

        void onError(int what, int extra);
    }

    private static final TvRenderer INSTANCE = new TvRenderer();
    private static final CastDevice LIVING_ROOM_TV = new CastDevice("tv-1", "客厅的电视");
    private static final long SEARCH_TIME_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private CastDevice connected;
    private PlayerListener playerListener;
    private MediaPlayer player;
    private boolean prepared;

    private TvRenderer() {
    }

    public static TvRenderer getInstance() {
        return INSTANCE;
    }

    /** Looks for TVs; the listener hears about them a moment later. */
    public void browse(final BrowseListener listener) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onBrowse(new ArrayList<>(Collections.singletonList(LIVING_ROOM_TV)));
            }
        }, SEARCH_TIME_MS);
    }

    public void connect(final CastDevice device, final ConnectListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (device == null || !LIVING_ROOM_TV.getId().equals(device.getId())) {
                    listener.onDisconnect(device, -1);
                    return;
                }
                connected = device;
                listener.onConnect(device);
            }
        });
    }

    public CastDevice getConnectedDevice() {
        return connected;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    /** Sends a video to the connected TV, to start at startSeconds. */
    public void play(String url, final int startSeconds) {
        release();
        if (connected == null) {
            report(new Event() {
                public void to(PlayerListener l) {
                    l.onError(-1, -1);
                }
            });
            return;
        }
        report(new Event() {
            public void to(PlayerListener l) {
                l.onLoading();
            }
        });
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        prepared = false;
        try {
            mp.setDataSource(url);
        } catch (Exception e) {
            failed(-2, 0);
            return;
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                if (m != player) {
                    return;
                }
                prepared = true;
                if (startSeconds > 0) {
                    m.seekTo(startSeconds * 1000);
                }
                m.start();
                started();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (m != player) {
                    return;
                }
                main.removeCallbacks(tick);
                tick.run();
                report(new Event() {
                    public void to(PlayerListener l) {
                        l.onCompletion();
                    }
                });
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                if (m == player) {
                    failed(what, extra);
                }
                return true;
            }
        });
        mp.prepareAsync();
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            main.removeCallbacks(tick);
            report(new Event() {
                public void to(PlayerListener l) {
                    l.onPause();
                }
            });
        }
    }

    public void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            started();
        }
    }

    public void seekTo(int seconds) {
        if (player != null && prepared) {
            player.seekTo(seconds * 1000);
            tick.run();
        }
    }

    /** Stops what the TV plays (the connection stays). */
    public void stop() {
        if (player != null) {
            release();
            report(new Event() {
                public void to(PlayerListener l) {
                    l.onStop();
                }
            });
        }
    }

    private void started() {
        report(new Event() {
            public void to(PlayerListener l) {
                l.onStart();
            }
        });
        main.removeCallbacks(tick);
        tick.run();
    }

    private void failed(final int what, final int extra) {
        release();
        report(new Event() {
            public void to(PlayerListener l) {
                l.onError(what, extra);
            }
        });
    }

    private void release() {
        main.removeCallbacks(tick);
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            prepared = false;
            try {
                mp.release();
            } catch (Exception ignored) {
            }
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player == null || !prepared) {
                return;
            }
            final long duration = Math.max(0, player.getDuration()) / 1000;
            final long position = Math.max(0, player.getCurrentPosition()) / 1000;
            report(new Event() {
                public void to(PlayerListener l) {
                    l.onPositionUpdate(duration, position);
                }
            });
            if (player.isPlaying()) {
                main.postDelayed(this, 1000);
            }
        }
    };

    private interface Event {
        void to(PlayerListener l);
    }

    private void report(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    event.to(playerListener);
                }
            }
        });
    }
}

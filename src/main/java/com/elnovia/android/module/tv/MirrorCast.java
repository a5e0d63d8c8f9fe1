package com.elnovia.android.module.tv;

import android.os.Handler;
import android.os.Message;

import com.elnovia.android.bean.gson.tv.mirror.MirrorDeviceBean;
import com.elnovia.standin.cast.CastDevice;
import com.elnovia.standin.cast.TvRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Casting to a TV (投屏): finds the TVs on the network, connects to one and sends it a video; what
 * the TV reports arrives at the cast page's handler as messages with arg1 = 1 casting, 2 playing,
 * 3 paused, 4 ended, 9 failed (arg2 the error code, what its detail), 11 progress (obj: "Duration"
 * and "Position" in seconds).
 */
public final class MirrorCast {

    public static final int MSG_CASTING = 1;
    public static final int MSG_PLAYING = 2;
    public static final int MSG_PAUSED = 3;
    public static final int MSG_ENDED = 4;
    public static final int MSG_FAILED = 9;
    public static final int MSG_PROGRESS = 11;

    public interface SearchCallback {
        void onDevices(ArrayList<MirrorDeviceBean> devices);
    }

    public interface ConnectCallback {
        void onConnected(MirrorDeviceBean device);

        void onFailed(MirrorDeviceBean device);
    }

    /** The handler that the last cast's reports go to. */
    private static Handler castHandler;

    private MirrorCast() {
    }

    public static void search(final SearchCallback callback) {
        TvRenderer.getInstance().browse(new TvRenderer.BrowseListener() {
            @Override
            public void onBrowse(List<CastDevice> devices) {
                ArrayList<MirrorDeviceBean> beans = new ArrayList<>();
                for (CastDevice d : devices) {
                    beans.add(new MirrorDeviceBean(d));
                }
                callback.onDevices(beans);
            }
        });
    }

    public static void connect(final MirrorDeviceBean device, final ConnectCallback callback) {
        TvRenderer.getInstance().connect(device.getDevice(), new TvRenderer.ConnectListener() {
            @Override
            public void onConnect(CastDevice d) {
                callback.onConnected(device);
            }

            @Override
            public void onDisconnect(CastDevice d, int reason) {
                callback.onFailed(device);
            }
        });
    }

    public static boolean isConnected() {
        return TvRenderer.getInstance().getConnectedDevice() != null;
    }

    /** Sends url to the connected TV, starting at startSeconds; its reports go to handler. */
    public static void cast(String url, int startSeconds, final Handler handler) {
        castHandler = handler;
        TvRenderer.getInstance().setPlayerListener(new TvRenderer.PlayerListener() {
            @Override
            public void onLoading() {
                send(handler, MSG_CASTING, 0, 0, null);
            }

            @Override
            public void onStart() {
                send(handler, MSG_PLAYING, 0, 0, null);
            }

            @Override
            public void onPause() {
                send(handler, MSG_PAUSED, 0, 0, null);
            }

            @Override
            public void onStop() {
                send(handler, MSG_ENDED, 0, 0, null);
            }

            @Override
            public void onCompletion() {
                send(handler, MSG_ENDED, 0, 0, null);
            }

            @Override
            public void onPositionUpdate(long duration, long position) {
                HashMap<String, Long> progress = new HashMap<>();
                progress.put("Duration", duration);
                progress.put("Position", position);
                send(handler, MSG_PROGRESS, 0, 0, progress);
            }

            @Override
            public void onError(int what, int extra) {
                send(handler, MSG_FAILED, what, extra, null);
            }
        });
        TvRenderer.getInstance().play(url, startSeconds);
    }

    /** A closing cast page stops the TV's reports to its handler, unless a later cast took them. */
    public static void release(Handler handler) {
        if (handler == castHandler) {
            castHandler = null;
            TvRenderer.getInstance().setPlayerListener(null);
        }
    }

    public static void pause() {
        TvRenderer.getInstance().pause();
    }

    public static void resume() {
        TvRenderer.getInstance().resume();
    }

    public static void seekTo(int seconds) {
        TvRenderer.getInstance().seekTo(seconds);
    }

    public static void stop() {
        TvRenderer.getInstance().stop();
    }

    private static void send(Handler handler, int code, int error, int detail, Object obj) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(detail);
        msg.arg1 = code;
        msg.arg2 = error;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}

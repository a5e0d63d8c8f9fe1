/*
 * Stand-in for Tencent TRTC (com.tencent.trtc.TRTCCloud): real-time audio/video rooms are a service that is not
 * rebuilt. Entering a room succeeds at once (onEnterRoom with the elapsed milliseconds) and the room reports
 * statistics every two seconds; no remote user ever joins, so no remote stream arrives. Leaving reports
 * onExitRoom. Listener calls come on the main thread.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {

    private static final long STATISTICS_INTERVAL_MS = 2000;
    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TRTCCloudDef.TRTCRenderParams> renderParams = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;
    private TXCloudVideoView localView;
    private boolean localAudio;

    private final Runnable statisticsTask = new Runnable() {
        @Override
        public void run() {
            if (room == null) {
                return;
            }
            if (listener != null) {
                listener.onStatistics(new TRTCStatistics());
            }
            main.postDelayed(this, STATISTICS_INTERVAL_MS);
        }
    };

    protected TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.exitRoom();
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * No server is contacted and entry never fails: onEnterRoom always gets a positive time,
     * whereas TRTC passes a negative error code when entry fails.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long startedAt = System.currentTimeMillis();
        room = params;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnterRoom(Math.max(1, System.currentTimeMillis() - startedAt));
                }
            }
        });
        main.removeCallbacks(statisticsTask);
        main.postDelayed(statisticsTask, STATISTICS_INTERVAL_MS);
    }

    public void exitRoom() {
        if (room == null) {
            return;
        }
        room = null;
        main.removeCallbacks(statisticsTask);
        remoteViews.clear();
        localView = null;
        localAudio = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            }
        });
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    /**
     * Calls switchCamera and keeps the view, but nothing in this class renders into it, whereas
     * TRTC shows the camera preview there.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "/" + streamType, view);
        if (view != null) {
            view.setUserId(userId);
        }
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId + "/" + streamType);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        renderParams.put(userId + "/" + streamType, params);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }
}

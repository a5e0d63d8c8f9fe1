package com.elnovia.android.module.live.live;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread when a request started with start() has not been
 * cancelled within 15 seconds. Each start() re-arms the watcher.
 */
public class TimeoutWatcher {
    private static final long TIMEOUT_MS = 15 * 1000;

    public interface TimeoutListener {
        void onTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimeoutListener listener;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            listener.onTimeout();
        }
    };

    public TimeoutWatcher(TimeoutListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, TIMEOUT_MS);
    }

    public void cancel() {
        handler.removeCallbacks(fire);
    }
}

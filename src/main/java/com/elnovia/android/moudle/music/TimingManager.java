package com.elnovia.android.moudle.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Sleep timer of the music box: after the chosen minutes the playing music is paused. One timer
 * at a time; currentMinutes is the running choice (0 when none).
 */
public class TimingManager {

    public static int currentMinutes = 0;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable pauseTask;
    private static long endTime;

    public static void startTiming(Context context, int minutes) {
        cancelTiming(context);
        final Context appContext = context.getApplicationContext();
        currentMinutes = minutes;
        endTime = SystemClock.elapsedRealtime() + minutes * 60000L;
        pauseTask = new Runnable() {
            @Override
            public void run() {
                pauseTask = null;
                currentMinutes = 0;
                MusicService.pause(appContext);
            }
        };
        HANDLER.postDelayed(pauseTask, minutes * 60000L);
    }

    public static void cancelTiming(Context context) {
        if (pauseTask != null) {
            HANDLER.removeCallbacks(pauseTask);
            pauseTask = null;
        }
        currentMinutes = 0;
    }

    public static boolean isTimingRunning() {
        return pauseTask != null;
    }

    /**
     * The time left as "mm:ss", or "" when no timer runs; for the countdown in the music box.
     */
    public static String remainingText() {
        if (pauseTask == null) {
            return "";
        }
        long left = Math.max(0, endTime - SystemClock.elapsedRealtime()) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", left / 60, left % 60);
    }
}

package com.elnovia.android.media.player.utils;

import java.util.Locale;

/**
 * Formats a play position for the player: "mm:ss", or "h:mm:ss" from one hour on.
 */
public class TimeUtils {

    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}

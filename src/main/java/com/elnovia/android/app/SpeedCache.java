package com.elnovia.android.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The try-listen speed chosen for each score, kept as the index into the score screen's speed
 * list (6 = normal speed).
 */
public class SpeedCache {
    private static final String NAME = "score_speed";
    private static final int DEFAULT_INDEX = 6;
    private static final int MAX_INDEX = 10;

    private static SharedPreferences prefs() {
        return MyApp.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveSpeedIndex(String scoreId, int index) {
        if (scoreId == null) {
            return;
        }
        prefs().edit().putInt(scoreId, index).apply();
    }

    /** The stored index, or normal speed when none (or one out of range) is stored. */
    public static int getSpeedIndex(String scoreId) {
        if (scoreId == null) {
            return DEFAULT_INDEX;
        }
        int index = prefs().getInt(scoreId, DEFAULT_INDEX);
        return index < 0 || index > MAX_INDEX ? DEFAULT_INDEX : index;
    }
}

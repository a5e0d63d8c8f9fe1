/*
 * Thin static wrappers over android.util.Log at the debug, info, warn and error levels. Several
 * names do the same thing, and each one without a tag argument logs under TAG. Messages pass
 * through text, so a null message is logged as the word null.
 */
package com.elnovia.android.common.utils;

import android.util.Log;

/**
 * Logging of the app's version, through android.util.Log under one tag unless a tag is given.
 */
public class LogUtils {

    public static final String TAG = "ElnoVia";

    /**
     * Turns null into the text null, so every wrapper passes Log a non-null message.
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void log(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void print(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void logTag(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    /**
     * Does not go through text, but string concatenation already writes null as null, so key k
     * with a null value logs k=null.
     */
    public static void printKeyValue(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void warn(String msg) {
        Log.w(TAG, text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }
}

package com.elnovia.android.utils;

import android.os.Build;

/**
 * The device facts the feedback form sends along.
 */
public class DeviceUtils {

    /** Maker and model, e.g. "Xiaomi MI 8". */
    public static String getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The system version, e.g. "Android 13". */
    public static String getOsSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }
}

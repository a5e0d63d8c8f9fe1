package com.elnovia.android.location.helper;

import android.util.Log;

import com.elnovia.android.helper.location.LocationHelper;

/**
 * What a screen does when locating fails: the error is logged, and a screen waiting for a city
 * gets the fallback city (the one located last, the cached one, else the default) through the
 * same listener; a screen waiting for a position (a map) has none to show.
 */
public class LocationErrorHandler2 {

    private static final String TAG = "Location";

    public static void handle(LocationHelper.LocationListener2 listener, Exception e) {
        Log.w(TAG, "locating failed: " + e);
        listener.onLocation(LocationHelper.getFallbackAddress());
    }

    public static void onLocationError(LocationHelper.LocationListener2 listener, Exception e) {
        handle(listener, e);
    }

    public static void handleError(LocationHelper.LocationListener2 listener, Exception e) {
        handle(listener, e);
    }

    public static void handle(LocationHelper.LocationListener listener, Exception e) {
        Log.w(TAG, "locating failed: " + e);
    }
}

/*
 * Reads the screen width and height from the display metrics and converts between dp and pixels,
 * rounding to the nearest whole pixel.
 */
package com.elnovia.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion.
 */
public class ScreenUtils {

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        return getScreenWidth(activity);
    }

    public static int dpToPx(Context context, double dp) {
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** Pixels to dp with the system density. */
    public static int pxToDp(int px) {
        // Uses the system resources rather than a context, so no context is needed; 100 px at
        // density 2 gives 50.5, which the cast turns into 50.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

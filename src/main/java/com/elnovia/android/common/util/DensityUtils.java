/*
 * Converts between dp and pixels using the context's display density, rounding to the nearest
 * whole number by adding 0.5 before truncating. For example, 10 dp at density 2.75 gives 27.5 +
 * 0.5, which becomes 28 px. The other names call these two.
 */
package com.elnovia.android.common.util;

import android.content.Context;

/**
 * dp/px conversion with the density of the given context.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return px2dp(context, px);
    }
}

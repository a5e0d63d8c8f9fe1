package com.elnovia.android.common.utils;

import android.graphics.Color;

import com.elnovia.android.ui.tablayout.TabLayout;

/**
 * The look of the tab strips that sit on the red top bars: pale white labels, the selected one
 * full white above a white indicator.
 */
public class TabStyleUtils {

    public static void setupStyle(TabLayout tabLayout) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(Color.parseColor("#B3FFFFFF"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
    }
}

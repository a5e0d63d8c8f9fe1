package com.elnovia.android.ui.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab strip over a ViewPager; the tabs, listeners and pager linking are those of the
 * Material TabLayout.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.elnovia.android.common.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

/**
 * View helpers.
 */
public class ViewHelper {

    /**
     * Gives a pager inside a scrolling page the height of its current page's content, so the page
     * is shown whole and scrolls with the screen. Does nothing before the page has a view, or when
     * the height is already right.
     */
    public static void updatePagerHeight(View page, ViewPager2 pager) {
        if (page == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        page.measure(widthSpec, heightSpec);
        int height = page.getMeasuredHeight();
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            pager.setLayoutParams(params);
        }
    }
}

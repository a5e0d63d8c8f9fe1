/*
 * Grid layout manager whose vertical scrolling can be switched off with setScrollEnabled; it
 * scrolls only when enabled and when the base grid also allows it.
 */
package com.elnovia.android.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridManager extends GridLayoutManager {
    private boolean scrollEnabled = true;


    public NoScrollGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean flag){
        this.scrollEnabled = flag;
    }
}

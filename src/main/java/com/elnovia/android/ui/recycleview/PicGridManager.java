package com.elnovia.android.ui.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid of picture tiles that can stop scrolling on its own (inside a scrolling page).
 */
public class PicGridManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public PicGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}

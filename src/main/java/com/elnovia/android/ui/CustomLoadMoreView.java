/*
 * Points the adapter library's load-more row at one custom layout and its three state views:
 * loading, failed and ended.
 */
package com.elnovia.android.ui;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.elnovia.android.R;

/**
 * The load-more row of the app's lists.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        // The three ids below must exist in this layout.
        return R.layout.view_load_more_custom;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.lm_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.lm_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.lm_end;
    }
}

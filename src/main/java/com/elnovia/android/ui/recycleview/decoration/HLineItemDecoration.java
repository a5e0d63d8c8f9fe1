package com.elnovia.android.ui.recycleview.decoration;

import android.content.Context;

/**
 * Gaps (in dp) between the items of a horizontal list, and optionally before the first and after
 * the last item.
 */
public class HLineItemDecoration extends LineItemDecoration {

    /** With includeEdge the list starts and ends with the same gap as between items. */
    public HLineItemDecoration(Context context, int spaceDp, boolean includeEdge) {
        this(context, spaceDp, includeEdge ? spaceDp : 0, includeEdge ? spaceDp : 0);
    }

    public HLineItemDecoration(Context context, int spaceDp, int startDp, int endDp) {
        super(context, spaceDp, startDp, endDp, true);
    }
}

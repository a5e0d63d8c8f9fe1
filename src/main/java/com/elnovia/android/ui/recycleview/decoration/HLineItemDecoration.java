package com.elnovia.android.ui.recycleview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps (in dp) between the items of a horizontal list, and optionally before the first and after
 * the last item.
 */
public class HLineItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int startEdge;
    private final int endEdge;

    /** With includeEdge the list starts and ends with the same gap as between items. */
    public HLineItemDecoration(Context context, int spaceDp, boolean includeEdge) {
        this(context, spaceDp, includeEdge ? spaceDp : 0, includeEdge ? spaceDp : 0);
    }

    public HLineItemDecoration(Context context, int spaceDp, int startDp, int endDp) {
        float density = context.getResources().getDisplayMetrics().density;
        this.space = (int) (spaceDp * density + 0.5f);
        this.startEdge = (int) (startDp * density + 0.5f);
        this.endEdge = (int) (endDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position < 0) {
            return;
        }
        outRect.left = position == 0 ? startEdge : space;
        outRect.right = position == count - 1 ? endEdge : 0;
    }
}

package com.elnovia.android.ui.recycleview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps (in dp) between the items of a vertical list, and optionally above the first and below the
 * last item (HLineItemDecoration: the same along a horizontal list).
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int topEdge;
    private final int bottomEdge;
    private final boolean horizontal;

    /** With includeEdge the list starts and ends with the same gap as between items. */
    public LineItemDecoration(Context context, int spaceDp, boolean includeEdge) {
        this(context, spaceDp, includeEdge ? spaceDp : 0, includeEdge ? spaceDp : 0);
    }

    public LineItemDecoration(Context context, int spaceDp, int topDp, int bottomDp) {
        this(context, spaceDp, topDp, bottomDp, false);
    }

    /** Along a horizontal list the edges are the start and the end. */
    protected LineItemDecoration(Context context, int spaceDp, int topDp, int bottomDp, boolean horizontal) {
        this.horizontal = horizontal;
        float density = context.getResources().getDisplayMetrics().density;
        this.space = (int) (spaceDp * density + 0.5f);
        this.topEdge = (int) (topDp * density + 0.5f);
        this.bottomEdge = (int) (bottomDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position < 0) {
            return;
        }
        if (horizontal) {
            outRect.left = position == 0 ? topEdge : space;
            outRect.right = position == count - 1 ? bottomEdge : 0;
        } else {
            outRect.top = position == 0 ? topEdge : space;
            outRect.bottom = position == count - 1 ? bottomEdge : 0;
        }
    }
}

package com.elnovia.android.adapter.space;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a two-column grid of a space's works: edgeDp at the outer sides, gapDp between the
 * columns and above each row. Rows spanning the whole width (a header, the load-more row) and
 * lists that are not grids get none.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int edge;
    private final int gap;
    private final boolean hasHeader;

    public SpaceItemDecoration(Context context, float edgeDp, float gapDp, boolean hasHeader) {
        float density = context.getResources().getDisplayMetrics().density;
        this.edge = Math.round(edgeDp * density);
        this.gap = Math.round(gapDp * density);
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() >= spanCount || (hasHeader && parent.getChildAdapterPosition(view) == 0)) {
            return;
        }
        boolean first = lp.getSpanIndex() == 0;
        outRect.left = first ? edge : gap / 2;
        outRect.right = first ? gap / 2 : edge;
        outRect.top = gap;
    }
}

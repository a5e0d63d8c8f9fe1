package com.elnovia.android.ui.recycleview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between wrapped topic chips: a gap (in px) to the right of and below each chip.
 */
public class TopicsItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public TopicsItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = space;
        outRect.bottom = space / 2;
    }
}

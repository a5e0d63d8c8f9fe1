/*
 * Feeds each touch the RecyclerView passes through into one gesture detector, which turns single
 * taps and long presses into callbacks carrying the holder under the finger. onInterceptTouchEvent
 * returns false, so the listener only watches: the list keeps scrolling and item views still get
 * their own touches. Subclasses must implement onItemClick. A long press goes through
 * onItemLongClick to onLongClick, which does nothing unless overridden.
 */
package com.elnovia.android.common.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Taps and long presses on the items of a RecyclerView, reported with the item's view holder.
 */
public abstract class PicItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetectorCompat detector;

    public PicItemTouchListener(final RecyclerView recyclerView) {
        detector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A touch between items finds no child and reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemClick(recyclerView.getChildViewHolder(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemLongClick(recyclerView.getChildViewHolder(child));
                }
            }
        });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public void onItemLongClick(RecyclerView.ViewHolder vh) {
        onLongClick(vh);
    }

    public void onLongClick(RecyclerView.ViewHolder vh) {
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        detector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

package com.elnovia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every change of its scroll position (by the user or by scrollTo) to
 * its listener; the score screen's auto-scroll goes on from the reported position.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollChangeListener {
        void onChange(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener listener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onChange(l, t, oldl, oldt);
        }
    }
}

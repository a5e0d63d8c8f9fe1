/*
 * Hands every touch event it receives to an optional TouchListener and always returns true, so it
 * consumes the whole gesture whether or not a listener is set.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EventFrameView extends FrameLayout {


    public EventFrameView(@NonNull Context context) {
        super(context);
    }

    public EventFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EventFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the event is still consumed, so views beneath never receive it.
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        return true;
    }

    private TouchListener touchListener;

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }
}

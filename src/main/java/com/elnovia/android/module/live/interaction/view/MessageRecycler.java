/*
 * A RecyclerView that passes every touch event it receives to an optional listener before its own
 * handling, and draws no fade at its bottom edge.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MessageRecycler extends RecyclerView {
    public MessageRecycler(Context context) {
        super(context);
    }

    public MessageRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private TouchListener messageTouchListener;

    public interface TouchListener {
        void onTouch(MotionEvent paramMotionEvent);
    }

    /**
     * Zero strength means no bottom fade is drawn, even when fading edges are turned on.
     */
    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The listener sees the event first but cannot consume it; the return value still comes
        // from the superclass.
        if (messageTouchListener != null) {
            messageTouchListener.onTouch(e);
        }
        return super.onTouchEvent(e);
    }

    public void setMessageListTouchListener(TouchListener messageListTouchListener) {
        this.messageTouchListener = messageListTouchListener;
    }

}

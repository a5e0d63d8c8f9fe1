/*
 * A dark, partly transparent, full-size cover with centred text. It starts hidden and never hides
 * itself; the owner shows it, and each tap is forwarded to the registered OnUiClickListener's
 * onRefreh.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Cover shown over a live room when its information could not be loaded; a tap asks the room to
 * load again.
 */
public class LiveNetErrorView extends FrameLayout {

    public interface OnUiClickListener {
        void onRefreh();
    }

    private OnUiClickListener listener;

    public LiveNetErrorView(Context context) {
        this(context, null);
    }

    public LiveNetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The value is an ARGB colour: black with a high but not full alpha, so the room stays
        // faintly visible beneath.
        setBackgroundColor(0xCC000000);
        TextView text = new TextView(context);
        text.setText("网络连接异常，点击刷新");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Hidden at creation; the owner has to set it VISIBLE when loading fails and hide it again
        // after a successful reload.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setListener, or after it was set to null, does nothing.
                if (listener != null) {
                    listener.onRefreh();
                }
            }
        });
    }

    public void setListener(OnUiClickListener listener) {
        this.listener = listener;
    }
}

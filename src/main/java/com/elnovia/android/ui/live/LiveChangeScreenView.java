package com.elnovia.android.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The small window of a split live room (teacher video beside the whiteboard); a tap on it swaps
 * the small and the main window.
 */
public class LiveChangeScreenView extends FrameLayout {

    public LiveChangeScreenView(Context context) {
        this(context, null);
    }

    public LiveChangeScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("切换");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x66000000);
        label.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        addView(label, lp);
        setClickable(true);
    }
}

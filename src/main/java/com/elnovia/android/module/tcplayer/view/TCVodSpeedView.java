/*
 * Builds one text row for each entry of SPEEDS, tagged with its speed, and colours red the row
 * whose tag equals the current speed. A tap stores that speed, marks the rows again, hides the
 * panel and then tells the listener. getSpeed returns the last choice, and 1.0 until the first
 * tap.
 */
package com.elnovia.android.module.tcplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The play speed panel at the side of a player: 0.75x to 2x, the chosen one marked; a choice is
 * reported to the listener and closes the panel.
 */
public class TCVodSpeedView extends LinearLayout {
    /**
     * Row order from top to bottom.
     */
    private static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public interface OnSpeedSelectListener {
        void onSpeedSelect(float speed);
    }

    private OnSpeedSelectListener listener;
    private float speed = 1.0f;

    public TCVodSpeedView(Context context) {
        this(context, null);
    }

    public TCVodSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        for (final float s : SPEEDS) {
            TextView item = new TextView(context);
            // Float's text form gives labels such as "0.75X" and "1.0X".
            item.setText(s + "X");
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 16, 24, 16);
            // The tag is what mark() compares with the current speed.
            item.setTag(s);
            item.setOnClickListener(v -> {
                speed = s;
                mark();
                setVisibility(GONE);
                if (listener != null) {
                    listener.onSpeedSelect(s);
                }
            });
            addView(item);
        }
        // Marks the 1.0 row from the start.
        mark();
        setVisibility(GONE);
    }

    private void mark() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            // The exact float compare holds because speed is only ever set from this same array.
            item.setTextColor(((Float) item.getTag()) == speed ? 0xFFE53935 : Color.WHITE);
        }
    }

    public void setOnSpeedSelectListener(OnSpeedSelectListener listener) {
        this.listener = listener;
    }

    public float getSpeed() {
        return speed;
    }
}

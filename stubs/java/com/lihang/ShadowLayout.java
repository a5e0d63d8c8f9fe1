/*
 * Stand-in for ShadowLayout (com.lihang.ShadowLayout): a FrameLayout drawn as a rounded box with a fill colour,
 * an optional stroke and a soft shadow (elevation). Written from the app's calls.
 */
package com.lihang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final GradientDrawable box = new GradientDrawable();
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        box.setColor(Color.WHITE);
        setBackground(box);
        setElevation(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setCornerRadius(int radius) {
        box.setCornerRadius(radius);
        invalidate();
    }

    public void setLayoutBackground(int color) {
        box.setColor(color);
        invalidate();
    }

    /** Fills the box with a left-to-right gradient from startColor to endColor. */
    public void setGradientColor(int startColor, int endColor) {
        box.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        box.setColors(new int[]{startColor, endColor});
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        box.setStroke(strokeWidth, strokeColor);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        box.setStroke(strokeWidth, strokeColor);
        invalidate();
    }
}

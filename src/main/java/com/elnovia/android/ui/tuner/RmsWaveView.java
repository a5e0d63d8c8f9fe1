/*
 * Keeps the last 64 loudness values in a ring buffer and plots them scaled to the largest
 * magnitude held, so the tallest value fills the height. addValue overwrites the oldest slot once
 * the buffer is full and requests a redraw. onDraw walks the buffer from oldest to newest.
 */
package com.elnovia.android.ui.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Level display of the tuner's microphone input: the latest loudness values, drawn as bars
 * (type 0) or as a line (type 1), newest on the right.
 */
public class RmsWaveView extends View {
    private static final int MAX_VALUES = 64;

    /**
     * Ring buffer: next is the slot the next value goes to, and count is how many slots hold
     * values, at most MAX_VALUES.
     */
    private final double[] values = new double[MAX_VALUES];
    private int count = 0;
    private int next = 0;
    /**
     * 1 draws a line; any other value draws bars.
     */
    private int type = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RmsWaveView(Context context) {
        this(context, null);
    }

    public RmsWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFC83424);
        paint.setStrokeWidth(3f);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void addValue(double value) {
        values[next] = value;
        next = (next + 1) % MAX_VALUES;
        if (count < MAX_VALUES) {
            count++;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        // Scaling uses magnitudes, so negative values draw like positive ones. A buffer of zeros
        // keeps max at 1 so the division stays finite.
        double max = 0;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, Math.abs(values[i]));
        }
        if (max <= 0) {
            max = 1;
        }
        float w = getWidth();
        float h = getHeight();
        float step = w / MAX_VALUES;
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < count; i++) {
            // Reads oldest first. When the buffer is full and next is 5, i=0 reads slot 5 and i=63
            // reads slot 4. Before it fills, next equals count, so i reads slot i.
            double v = values[(next - count + i + MAX_VALUES) % MAX_VALUES];
            float level = (float) (Math.abs(v) / max) * h;
            // Each value takes a 1/64 slot counted back from the right edge, so the newest starts
            // at w - step and a part-filled buffer leaves the left side empty.
            float x = w - (count - i) * step;
            if (type == 1) {
                float y = h - level;
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
            } else {
                // Bars fill 70% of their slot, leaving a gap between neighbours.
                canvas.drawRect(x, h - level, x + step * 0.7f, h, paint);
            }
        }
    }
}

/*
 * Draws a horizontal meter in which each cent is one hundredth of the width, so -50 sits at the
 * left edge, 0 at the centre and +50 at the right. setCents clamps the offset and requests a
 * redraw. onDraw paints the in-tune band, then the ticks, then the needle, so the needle lies on
 * top.
 */
package com.elnovia.android.ui.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The chromatic tuner's scale from -50 to +50 cents with a needle at the current offset; the
 * ±10 cent band around the middle is the in-tune zone.
 */
public class CentsMeterView extends View {
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always within -50..50 once set through setCents; 0 until then.
     */
    private int cents;

    public CentsMeterView(Context context) {
        this(context, null);
    }

    public CentsMeterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scalePaint.setColor(0xFF413924);
        scalePaint.setStrokeWidth(2f);
        bandPaint.setColor(0x5533AA55);
        needlePaint.setColor(0xFFC83424);
        needlePaint.setStrokeWidth(4f);
    }

    public void setCents(int cents) {
        // Out-of-range offsets pin the needle at an edge: 73 becomes 50 and -80 becomes -50.
        this.cents = Math.max(-50, Math.min(50, cents));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // With a 400px width each cent is 4px, so the band spans 160 to 240 and an offset of 25
        // puts the needle at 300.
        float perCent = w / 100f;
        canvas.drawRect(w / 2 - 10 * perCent, 0, w / 2 + 10 * perCent, h, bandPaint);
        for (int c = -50; c <= 50; c += 10) {
            float x = w / 2 + c * perCent;
            // Ticks fall every 10 cents, eleven in all. The centre tick runs the full height and
            // the others cover only the lower half.
            canvas.drawLine(x, c == 0 ? 0 : h / 2, x, h, scalePaint);
        }
        float x = w / 2 + cents * perCent;
        canvas.drawLine(x, 0, x, h, needlePaint);
    }
}

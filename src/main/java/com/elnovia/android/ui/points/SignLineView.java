/*
 * Draws a horizontal timeline from a private copy of the day beans: first the segments between
 * neighbouring days, then a dot, a points line and a label for each day. setDataSource replaces
 * the copy and asks for a redraw. onMeasure asks for an 80 dp height, and onDraw spreads the days
 * evenly between 24 dp margins. A day counts as signed only when its signin value equals "1".
 */
package com.elnovia.android.ui.points;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elnovia.android.bean.gson.points.PointsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The check-in streak as a line of days: each day a dot (filled once signed) with its points above
 * ("+5") and its label below ("第3天"); the stretch between two signed days is drawn in colour.
 */
public class SignLineView extends View {

    private static final int SIGNED_COLOR = 0xFFC53423;
    private static final int OPEN_COLOR = 0xFFCCCCCC;
    private static final int TEXT_COLOR = 0xFF666666;

    /**
     * The caller's list is copied here, so changes made to it later only show after another
     * setDataSource call.
     */
    private final List<PointsBean> days = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SignLineView(Context context) {
        this(context, null);
    }

    public SignLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setDataSource(ArrayList<PointsBean> data) {
        days.clear();
        if (data != null) {
            days.addAll(data);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 80 dp is the wished-for height; an exact spec, or a smaller at-most spec, overrides it
        // through resolveSize.
        int height = resolveSize((int) (80 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private static boolean signed(PointsBean bean) {
        return "1".equals(bean.getSignin());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = days.size();
        if (n == 0) {
            return;
        }
        float margin = 24 * density;
        float lineY = getHeight() / 2f;
        // With width 720 px, density 2 and 5 days, the margin is 48 and the step is (720-96)/4 =
        // 156, putting the dots at 48, 204, 360, 516 and 672. A single day gets step 0 and is
        // centred instead.
        float step = n > 1 ? (getWidth() - 2 * margin) / (n - 1) : 0;
        float radius = 6 * density;
        Paint.FontMetrics fm = textPaint.getFontMetrics();

        // Segments are drawn before the dots so that each dot covers the ends of the lines meeting
        // it.
        for (int i = 0; i < n - 1; i++) {
            float x0 = margin + step * i;
            // A segment is coloured only when the days at both of its ends are signed.
            linePaint.setColor(signed(days.get(i)) && signed(days.get(i + 1)) ? SIGNED_COLOR : OPEN_COLOR);
            canvas.drawLine(x0, lineY, x0 + step, lineY, linePaint);
        }
        for (int i = 0; i < n; i++) {
            PointsBean bean = days.get(i);
            float x = n > 1 ? margin + step * i : getWidth() / 2f;
            boolean done = signed(bean);
            dotPaint.setColor(done ? SIGNED_COLOR : OPEN_COLOR);
            dotPaint.setStyle(done ? Paint.Style.FILL : Paint.Style.STROKE);
            dotPaint.setStrokeWidth(2 * density);
            canvas.drawCircle(x, lineY, radius, dotPaint);

            textPaint.setColor(done ? SIGNED_COLOR : TEXT_COLOR);
            canvas.drawText("+" + (bean.getPoint() == null ? "0" : bean.getPoint()), x,
                    lineY - radius - 6 * density - fm.descent, textPaint);
            textPaint.setColor(TEXT_COLOR);
            String day = bean.getDay() == null ? String.valueOf(i + 1) : bean.getDay();
            // A purely numeric day is wrapped as 第…天, other text is shown as it is, and a null day
            // falls back to its 1-based position.
            String label = day.matches("\\d+") ? "第" + day + "天" : day;
            canvas.drawText(label, x, lineY + radius + 6 * density - fm.ascent, textPaint);
        }
    }
}

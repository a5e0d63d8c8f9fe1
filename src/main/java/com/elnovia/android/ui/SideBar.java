package com.elnovia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The letter index beside a list sorted by initial: the letters are drawn one under another, and
 * touching or sliding over a letter reports its index and text.
 */
public class SideBar extends View {

    public interface OnStrSelectListener {
        void onStrSelect(int index, String selectStr);
    }

    private String[] letters = new String[0];
    private OnStrSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cellHeight;
    private int selected = -1;

    public SideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        cellHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
    }

    public void setOnStrSelectCallBack(OnStrSelectListener listener) {
        this.listener = listener;
    }

    public void setDataResource(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        selected = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (cellHeight * 1.5f), widthMeasureSpec);
        int height = resolveSize((int) (cellHeight * letters.length), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        float cell = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == selected ? Color.rgb(0xC8, 0x34, 0x24) : Color.rgb(0x66, 0x66, 0x66));
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * letters.length);
                index = Math.max(0, Math.min(letters.length - 1, index));
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onStrSelect(index, letters[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}

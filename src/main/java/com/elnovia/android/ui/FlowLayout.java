/*
 * Lays out children left to right and wraps to a new row when the next child, with its horizontal
 * margins, would pass the available width. onMeasure measures every child and sizes the container
 * to the widest row and the summed row heights unless a dimension is EXACTLY. onLayout then
 * regroups the children into rows and positions each row below the previous one. Children must
 * carry MarginLayoutParams, which the params generators here supply as FlowLayoutParams.
 */
package com.elnovia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.android.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    private static final String TAG = "FlowLayout";
    /**
     * Rebuilt on each onLayout: rows holds the children of each row, and rowHeights holds, at the
     * same index, that row's tallest child height plus vertical margins.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLayoutChild(View child, FlowLayoutParams l) {
        super.addView(child, l);
    }

    @Override
    protected FlowLayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent in both directions.
        return new FlowLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public FlowLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    protected FlowLayoutParams generateLayoutParamsCopy(FlowLayoutParams p) {
        return new FlowLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        int width = getWidth();
        int rowHeight = 0;
        int rowWidth = 0;
        List<View> row = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wraps when this child would overflow. For example, with width 300, rowWidth 250 and
            // a 40-wide child with margins of 10 each, the total is 310, which is over 300, so the
            // current row is closed and the child starts a new one.
            if(rowWidth + childWidth + lp.leftMargin + lp.rightMargin > width){
                // 换行
                rowHeights.add(rowHeight);
                rows.add(row);
                row = new ArrayList<>();
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth + lp.leftMargin + lp.rightMargin;
            rowHeight = Math.max(rowHeight, childHeight + lp.topMargin + lp.bottomMargin);
            row.add(child);
        }
        // Closes the last row, so rows always has at least one entry.
        rowHeights.add(rowHeight);
        rows.add(row);

        int top = 0;
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            // 摆放控件
            row = rows.get(i);
            rowHeight = rowHeights.get(i);
            int left = 0;
            int size = row.size();
            for (int j = 0; j < size; j++) {
                View child = row.get(j);
                // GONE children are skipped when placing, so they don't advance left.
                if (child.getVisibility() != View.GONE) {
                    ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    // Coordinates are relative to this view and start at 0 for each row.
                    int cl = left + lp.leftMargin;
                    int ct = top + lp.topMargin;
                    int cr = cl + child.getMeasuredWidth();
                    int cb = ct + child.getMeasuredHeight();
                    child.layout(cl, ct, cr, cb);
                    left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
                }
            }

            // Rows stack by their recorded height, which already includes vertical margins.
            top += rowHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMax = MeasureSpec.getSize(widthMeasureSpec);
        int heightMax = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSum = 0;
        int heightSum = 0;
        int totalWidthSum = 0;
        int totalHeightSum = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Each child is measured here, which makes the getMeasuredWidth and getMeasuredHeight
            // values used in onLayout available.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int width = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int height = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // If the child fits, it widens the current row and may raise the row's height;
            // otherwise the finished row is folded into the totals and this child starts a new
            // row. For example, widthMax 200 with children 120, 100 and 50 wide gives rows of 120
            // and 150, so the measured width is 150.
            if((widthSum + width) <= widthMax){
                heightSum = Math.max(heightSum, height);
                widthSum += width;
            }else {
                totalWidthSum = Math.max(totalWidthSum, widthSum);
                totalHeightSum += heightSum;
                widthSum = width;
                heightSum = height;
            }
            // After the last child the open row is folded into the totals; with no children both
            // totals stay 0.
            if(i == childCount - 1){
                totalWidthSum = Math.max(totalWidthSum, widthSum);
                totalHeightSum += heightSum;
                break;
            }
        }
        // Only an EXACTLY spec keeps its size; AT_MOST and UNSPECIFIED report the computed content
        // size.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthMax : totalWidthSum
                , (heightMode == MeasureSpec.EXACTLY) ? heightMax : totalHeightSum);
    }

    /**
     * An extension to {@link MarginLayoutParams} that also reads a gravity attribute.
     */
    public static class FlowLayoutParams extends MarginLayoutParams {
        /**
         * Read from the flow_gravity attribute, and -1 when the attribute is absent.
         */
        public int gravity = -1;

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            try {
                gravity = a.getInt(R.styleable.FlowLayout_Layout_flow_gravity, -1);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading fails.
                a.recycle();
            }
        }

        public FlowLayoutParams(LayoutParams source) {
            super(source);
        }
    }
}

/*
 * Lays out a horizontally scrolling row of rounded, outlined text chips and keeps one highlighted
 * in red. The public init clears the row and posts the real layout so it runs once the view has a
 * width. It then measures every chip and spreads the leftover width as margins over size minus one
 * gaps. Tapping a chip moves the highlight through selected and reports the chip's index in strs
 * to the Callback. The first chip is highlighted at layout without a callback.
 */
package com.elnovia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.common.util.DensityUtils;
import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

public class TypeBarView extends HorizontalScrollView {
    LinearLayout root;

    private int vPadding = 0;
    private int r = 0;
    private int dp1 = 0;
    private Context context;
    private int dp15 = 0, dp10 = 0;
    private int minSpace;
    private int showSize = 4;
    private int remainSize = 0;
    private int hPadding = 0;

    public TypeBarView(Context context) {
        super(context);
        init(context);
    }

    public TypeBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TypeBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TypeBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Converts the fixed dp sizes to pixels once: dp15 is the outer margin at each end, and dp10
     * becomes the smallest allowed margin.
     */
    private void init(Context context) {
        this.context = context;

        this.root = new LinearLayout(context, null);
        this.root.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(this.root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        this.hPadding = DensityUtils.dp2px(context, 18);
        this.vPadding = DensityUtils.dp2px(context, 10);
        this.r = DensityUtils.dp2px(context, 50);
        this.dp1 = DensityUtils.dp2px(context, 1);
        this.dp10 = DensityUtils.dp2px(context, 10);
        this.dp15 = DensityUtils.dp2px(context, 15);
    }

    /**
     * Each chip is a ShadowLayout whose only child is the TextView; selected relies on this by
     * casting child 0.
     */
    private ShadowLayout getItemView(Context context, String text) {
        ShadowLayout shadow = new ShadowLayout(context);
        int id = View.generateViewId();

        shadow.setCornerRadius(r);
        shadow.setStrokeColor(0xFFbbbbbb);
        shadow.setStrokeWidth(dp1);

        TextView tv = new TextView(context);
        tv.setTextColor(0xFF666666);
        tv.setId(id);
        tv.setPadding(hPadding, vPadding, hPadding, vPadding);
        tv.setText(text);
        shadow.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return shadow;
    }

    private ShadowLayout selectedView = null;

    /**
     * Returns the previous chip to the grey outline and text from getItemView, then paints the new
     * one with the red colour resource.
     */
    private void selected(ShadowLayout v) {
        if (selectedView != null) {
            selectedView.setStrokeColor(0xFFbbbbbb);
            ((TextView) selectedView.getChildAt(0)).setTextColor(0xFF666666);
        }
        selectedView = v;
        v.setStrokeColor(getResources().getColor(R.color.red));
        ((TextView) v.getChildAt(0)).setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Keeps the chip's index in strs so the callback receives that number.
     */
    private class OnClickListener implements View.OnClickListener {
        public OnClickListener(int i, Callback callback) {
            this.i = i;
            this.callback = callback;
        }

        private final int i;
        private final Callback callback;

        @Override
        public void onClick(View v) {
            ShadowLayout s = (ShadowLayout) v;
            selected(s);
            if (callback != null) callback.onSelected(i);
        }
    }

    public interface Callback {
        void onSelected(int index);
    }

    public void init(String[] strs, int size, Callback callback) {
        this.root.removeAllViews();// 移除所有子项
        if (size > 1)
            this.showSize = size;
        this.minSpace = this.dp10;

        // 宽度确定后再测量并排布各项
        post(new Runnable() {
            @Override
            public void run() {
                // Each run clears first, so if init ran twice before layout, only the last posted
                // layout remains.
                root.removeAllViews();
                // Starts from the view width minus the dp15 margin at each end.
                remainSize = getWidth();
                remainSize -= dp15;
                remainSize -= dp15;

                List<ShadowLayout> list = new ArrayList<>();
                for (int i = 0; i < strs.length; i++) {
                    ShadowLayout shadow = getItemView(context, strs[i]);
                    // UNSPECIFIED specs give each chip its natural width before it is attached.
                    shadow.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    remainSize -= shadow.getMeasuredWidth();
                    shadow.setOnClickListener(new OnClickListener(i, callback));
                    list.add(shadow);
                }
                // A gap is one chip's right margin plus the next chip's left margin, hence the
                // halving. At density 3, a width of 1080 leaves 990 after the ends; four 200 px
                // chips leave 190, and with size 4 that is 190 / 3 / 2 = 31, just above minSpace.
                // A negative leftover or a size of 1 or less falls back to minSpace, and the row
                // scrolls.
                int space = 0;
                if (remainSize > 0 && size > 1)
                    space = remainSize / (size - 1) / 2;
                if (space < minSpace)
                    space = minSpace;

                for (int i = 0; i < list.size(); i++) {
                    ShadowLayout item = list.get(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A single chip takes this branch, so its right margin is space, not dp15.
                    if (i == 0) {
                        layoutParams.setMargins(dp15, 0, space, 0);
                        selected(item);
                    } else if (i != list.size() - 1) {
                        layoutParams.setMargins(space, 0, space, 0);
                    } else {
                        layoutParams.setMargins(space, 0, dp15, 0);
                    }
                    root.addView(item, layoutParams);
                }
            }
        });
    }
}

/*
 * Draws a five-star rating as rows of images stacked in this RelativeLayout. An unlit row of total
 * stars sits under a lit row of num stars, with matching margins so the rows line up.
 */
package com.elnovia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.elnovia.android.R;

public class StarView extends RelativeLayout {
    int total = 5;

    public StarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        draw(R.drawable.star_default, total);
    }

    /**
     * Adds one row of num copies of res, each with the same right margin; num of zero or less adds
     * an empty row.
     */
    private void draw(int res, int num) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.p3), 0);
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(res);
            linearLayout.addView(imageView, layoutParams);
        }
        addView(linearLayout);
    }

    /**
     * Rebuilds both rows. For example, setStar(3) puts three lit stars over the first three of
     * five unlit ones.
     */
    public void setStar(int num) {
        removeAllViews();
        draw(R.drawable.star_default, total);
        draw(R.drawable.star_light, num);
    }
}

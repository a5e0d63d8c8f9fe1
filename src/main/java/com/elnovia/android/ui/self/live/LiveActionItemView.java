/*
 * Draws one square action button from an inflated icon layout. The icon can be replaced by the
 * action_icon XML attribute. onMeasure always sizes the button at the p30 dimension, and setEnable
 * dims it to 40% opacity and makes it unclickable when disabled.
 */
package com.elnovia.android.ui.self.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;

public class LiveActionItemView extends FrameLayout{

    public ImageView icon;
    public int size;
    public boolean isEnable;

    public LiveActionItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Side length in pixels that onMeasure forces on both axes, whatever size the parent
        // requests.
        size = getResources().getDimensionPixelSize(R.dimen.p30);
        // Inflated with a null parent, so the child gets explicit match-parent params in the
        // addView below.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_live_action_item, null);

        initView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Only action_icon of the LiveActionItemView styleable is read. Without that attribute the
        // layout's own icon stays.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveActionItemView);
        Drawable drawable = typedArray.getDrawable(R.styleable.LiveActionItemView_action_icon);
        if(drawable != null)
            icon.setImageDrawable(drawable);
        typedArray.recycle();
    }

    private void initView(View view) {
        icon = (ImageView) view.findViewById(R.id.icon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // always a fixed square of size x size
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    /**
     * isEnable starts false, but nothing is applied to the view until this is called. For example,
     * setEnable(false) sets alpha 0.4 and stops clicks, and setEnable(true) restores alpha 1 and
     * clickability.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
        setClickable(enable);
        icon.setAlpha(isEnable ? 1f : 0.4f);

    }
}

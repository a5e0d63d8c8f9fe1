/*
 * Draws an on/off switch from two images: a background picked by isOpen and an icon pinned to the
 * right edge when open and the left edge when closed. changeState updates the flag and rebuilds
 * the icon's layout params, and onMeasure fixes the width to the background bitmap plus padding.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovia.android.R;

public class LiveSwitchView extends RelativeLayout {
    ImageView   switchBg;
    ImageView   switchIcon;
    private int w_icon;
    private     boolean isOpen = true;

    public LiveSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View layout = LayoutInflater.from(context).inflate(R.layout.view_live_switch, null);
        initView(layout);
        addView(layout);
    }

    private void initView(View layout) {
        switchBg = (ImageView) layout.findViewById(R.id.switch_bg);
        switchIcon = (ImageView) layout.findViewById(R.id.switch_icon);
        // The icon bitmap's width is used for both the icon's width and height, so the icon is
        // laid out square. The drawable must be a BitmapDrawable for this cast to work.
        w_icon = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.icon_switch)).getBitmap().getWidth();
        updateView();
    }

    private void updateView() {
        switchBg.setImageResource(isOpen ? R.drawable.bg_switch_r : R.drawable.bg_switch_g);
        LayoutParams layoutParams = new LayoutParams(w_icon, w_icon);
        layoutParams.addRule(isOpen ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        switchIcon.setLayoutParams(layoutParams);
    }

    public void changeState(boolean isOpen) {
        this.isOpen = isOpen;
        updateView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is forced to exactly the background bitmap width plus twice the p5 dimension,
        // while the height spec is left unchanged. Example: a 100 px bitmap and p5 resolving to 10
        // px give an exact width of 120 px.
        int w = MeasureSpec.makeMeasureSpec(((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bg_switch_g)).getBitmap().getWidth() + getResources().getDimensionPixelOffset(R.dimen.p5) * 2, MeasureSpec.EXACTLY);
        super.onMeasure(w, heightMeasureSpec);
    }
}

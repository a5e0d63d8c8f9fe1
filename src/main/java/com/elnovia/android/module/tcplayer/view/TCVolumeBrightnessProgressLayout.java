package com.elnovia.android.module.tcplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The box of a player while the user changes the volume or brightness by dragging: the icon of
 * what changes and its level; it hides itself a second after the last change.
 */
public class TCVolumeBrightnessProgressLayout extends LinearLayout {
    private static final long HIDE_DELAY_MS = 1000;
    private final ImageView iconView;
    private final ProgressBar progressBar;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TCVolumeBrightnessProgressLayout(Context context) {
        this(context, null);
    }

    public TCVolumeBrightnessProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        iconView = new ImageView(context);
        addView(iconView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    /** progress in percent. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY_MS);
    }
}

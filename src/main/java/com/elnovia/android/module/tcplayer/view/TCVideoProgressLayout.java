package com.elnovia.android.module.tcplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The box in the middle of a player while the user drags across it to seek: the target time and
 * a bar; it hides itself a second after the last change.
 */
public class TCVideoProgressLayout extends LinearLayout {
    private static final long HIDE_DELAY_MS = 1000;
    private final TextView timeText;
    private final ProgressBar progressBar;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TCVideoProgressLayout(Context context) {
        this(context, null);
    }

    public TCVideoProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        addView(timeText);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /** progress in percent. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setTimeText(String text) {
        timeText.setText(text);
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY_MS);
    }
}

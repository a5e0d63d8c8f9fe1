/*
 * Shows a rounded, semi-transparent label "积分 +n", built in code. Each show() starts a two-second
 * timer that closes the dialog if it is still showing. A tap outside closes it sooner.
 */
package com.elnovia.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.elnovia.android.ui.self.dialog.BaseDialog;

/**
 * Tells the user how many points an action (e.g. a share) earned; closes by itself.
 */
public class PointDialog extends BaseDialog {

    /**
     * Display time in milliseconds.
     */
    private static final long SHOW_TIME = 2000;

    private final int points;

    public PointDialog(Context context, int points) {
        super(context);
        this.points = points;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        TextView text = new TextView(getContext());
        text.setText("积分 +" + points);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setGravity(Gravity.CENTER);
        // 20 dp converted to pixels: at density 3 this is 60 px of padding on each side.
        int pad = (int) (20 * density);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#cc000000"));
        bg.setCornerRadius(10 * density);
        text.setBackground(bg);
        setContentView(text);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded label visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Every show() posts its own timer on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may already have closed the dialog by tapping outside, so it is
                // dismissed only if still showing.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_TIME);
    }
}

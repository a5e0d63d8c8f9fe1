package com.elnovia.android.feature.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The one-time hint of the home page's navigation menu: the hint shows once on this device, its
 * picture pulsing, and goes away by itself after a few seconds (or with its close button).
 */
public class MenuAnimationHelper {

    private static final String PREFS = "menu_guide";
    private static final String KEY_SHOWN = "shown";
    private static final long SHOW_TIME = 5000;

    public static void startMenuAnimation(Context context, final ViewGroup container, ImageView image) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (container == null || sp.getBoolean(KEY_SHOWN, false)) {
            return;
        }
        sp.edit().putBoolean(KEY_SHOWN, true).apply();
        container.setVisibility(View.VISIBLE);
        if (image != null) {
            ScaleAnimation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(600);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            image.startAnimation(pulse);
        }
        final ImageView picture = image;
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (picture != null) {
                    picture.clearAnimation();
                }
                container.setVisibility(View.GONE);
            }
        }, SHOW_TIME);
    }
}

/*
 * Builds the toast's view in code on every call. The view is a vertical, rounded, translucent dark
 * box holding an icon above a line of white text, with all sizes taken from the screen density.
 */
package com.elnovia.android.helper.toast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A centred toast with an icon above its text.
 */
public class IconToast {

    public static void show(Activity activity, int iconRes, String text) {
        // Nothing shows for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Sizes are in dp scaled by density. At density 2.0 the padding is 32 px, the corner
        // radius 16 px and the icon 80 by 80 px.
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // The alpha byte cc makes the black about 80% opaque.
        bg.setColor(Color.parseColor("#cc000000"));
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        layout.addView(icon, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        TextView textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Half the padding separates the text from the icon.
        textView.setPadding(0, pad / 2, 0, 0);
        textView.setText(text);
        layout.addView(textView);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

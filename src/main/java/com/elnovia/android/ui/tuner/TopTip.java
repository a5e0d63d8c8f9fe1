/*
 * Shows text in a PopupWindow dropped below an anchor view. The popup is built on the first show
 * and reused afterwards with only its text changed, so one instance serves every tip for its
 * panel. It is focusable and outside-touchable, and a tap on its content also dismisses it.
 */
package com.elnovia.android.ui.tuner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.android.R;

/**
 * A tip (the description of a tuning) that drops down under the view it explains, as wide as the
 * panel it belongs to; a tap anywhere closes it.
 */
public class TopTip {
    private final Activity activity;
    private final View panel;
    private PopupWindow popup;
    private TextView textView;

    public TopTip(Activity activity, View panel) {
        this.activity = activity;
        this.panel = panel;
    }

    public void show(View anchor, String text) {
        // Nothing is shown while the activity is finishing or when there is no anchor.
        if (activity.isFinishing() || anchor == null) {
            return;
        }
        if (popup == null) {
            // The layout's root must be a LinearLayout, since the text view is added to it in
            // code.
            LinearLayout content = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_top_tip, null);
            textView = new TextView(activity);
            textView.setTextColor(activity.getResources().getColor(R.color.text_main));
            textView.setTextSize(14);
            int pad = activity.getResources().getDimensionPixelOffset(R.dimen.p10);
            textView.setPadding(pad, pad, pad, pad);
            content.addView(textView);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            // The width is fixed when the popup is first built. It is the panel's width if the
            // panel has been laid out, otherwise match parent, and later shows keep it.
            int width = panel != null && panel.getWidth() > 0 ? panel.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
            popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setOutsideTouchable(true);
            // Transparent, so only the inflated content's own background shows.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Each show replaces the text before dropping the popup under the given anchor.
        textView.setText(text);
        popup.showAsDropDown(anchor);
    }
}

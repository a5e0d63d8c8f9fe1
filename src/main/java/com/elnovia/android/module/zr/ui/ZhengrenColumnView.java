/*
 * Shows a titled, sideways-scrolling row of guests built in code, each an avatar over a name, and
 * opens ZhengrenActivity with the guest's id on tap. The constructor builds the fixed label and an
 * empty row once; setData refills that row. canClick is read at tap time, so setCanClick also
 * affects items already shown.
 */
package com.elnovia.android.module.zr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The guests (栏目嘉宾) of a column or course in a row: avatar and name; a tap opens the
 * musician's page unless clicks are turned off.
 */
public class ZhengrenColumnView extends LinearLayout {
    private final LinearLayout itemsLayout;
    /**
     * Defaults to true, so items open the musician page unless setCanClick(false) is called.
     */
    private boolean canClick = true;

    public ZhengrenColumnView(Context context) {
        this(context, null);
    }

    public ZhengrenColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = DensityUtils.dp2px(context, 10);
        setPadding(padding, padding, padding, padding);
        TextView label = new TextView(context);
        label.setText("栏目嘉宾");
        label.setTextColor(0xFF333333);
        label.setTextSize(16);
        addView(label);
        // Scrolls sideways, so any number of guests fits in one row without wrapping; the scroll
        // bar is hidden.
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(HORIZONTAL);
        scrollView.addView(itemsLayout);
        addView(scrollView);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setData(ArrayList<ZhengrenBean> guests) {
        // Clearing first lets setData be called again with a new list without duplicating items; a
        // null list leaves the label over an empty row.
        itemsLayout.removeAllViews();
        if (guests == null) {
            return;
        }
        Context context = getContext();
        int size = DensityUtils.dp2px(context, 56);
        int margin = DensityUtils.dp2px(context, 8);
        for (final ZhengrenBean guest : guests) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // Only the left, top and right sides get the 8dp spacing between neighbouring guests.
            item.setPadding(margin, margin, margin, 0);
            CircleImageView avatar = new CircleImageView(context);
            item.addView(avatar, new LayoutParams(size, size));
            ImageLoader.load(context, guest.getThumb(), avatar, R.drawable.default_avatar, null);
            TextView name = new TextView(context);
            name.setText(guest.getTitle());
            name.setTextColor(0xFF666666);
            name.setTextSize(12);
            // Caps a long name at one line at most five ems wide.
            name.setMaxEms(5);
            name.setSingleLine(true);
            item.addView(name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on each tap rather than when the listener is set, so changing
                    // canClick later applies to existing items.
                    if (canClick) {
                        ZhengrenActivity.start(getContext(), guest.getId());
                    }
                }
            });
            itemsLayout.addView(item);
        }
    }
}

/*
 * Builds a vertical column of text rows, one for each TCVideoQulity given to setVideoQualityList,
 * and colours the selected row red and the rest white. A tap on a quality named HD or FHD while
 * bought is false goes to onUnbuyHD and changes nothing. Any other tap selects that row first and
 * then goes to onQualitySelect. The callback and bought are read at tap time, so they may be set
 * before or after the list.
 */
package com.elnovia.android.module.tcplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The quality (清晰度) panel at the side of a player: one row per quality of the video, the
 * current one marked. HD and full HD are for buyers: without the purchase a choice of them is
 * reported as onUnbuyHD instead.
 */
public class TCVodQualityView extends LinearLayout {

    public interface QualityListener {
        void onUnbuyHD();

        void onQualitySelect(TCVideoQulity quality);
    }

    /**
     * The caller's list is copied in, so later changes to it leave the rows alone.
     */
    private final ArrayList<TCVideoQulity> qualities = new ArrayList<>();
    private QualityListener callback;
    /**
     * -1 marks no row.
     */
    private int selected = -1;
    private boolean bought;

    public TCVodQualityView(Context context) {
        this(context, null);
    }

    public TCVodQualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        setVisibility(GONE);
    }

    private static boolean isHD(TCVideoQulity quality) {
        return "HD".equals(quality.name) || "FHD".equals(quality.name);
    }

    public void setCallback(QualityListener callback) {
        this.callback = callback;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public void setVideoQualityList(ArrayList<TCVideoQulity> list) {
        qualities.clear();
        if (list != null) {
            qualities.addAll(list);
        }
        // Old rows are replaced, but selected keeps its index and is applied to the new rows by
        // mark().
        removeAllViews();
        for (int i = 0; i < qualities.size(); i++) {
            final int index = i;
            final TCVideoQulity quality = qualities.get(i);
            TextView item = new TextView(getContext());
            item.setText(quality.title);
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(v -> {
                // Without a callback a tap does nothing, not even move the mark.
                if (callback == null) {
                    return;
                }
                if (isHD(quality) && !bought) {
                    callback.onUnbuyHD();
                    return;
                }
                // Selection moves only after the HD check, so a refused tap keeps the old mark.
                setDefaultSelectedQuality(index);
                callback.onQualitySelect(quality);
            });
            addView(item);
        }
        mark();
    }

    public void setDefaultSelectedQuality(int index) {
        // The index is not checked; one outside the rows leaves every row white.
        selected = index;
        mark();
    }

    private void mark() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? 0xFFE53935 : Color.WHITE);
        }
    }
}

package com.elnovia.android.ui.self;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs with a line under the chosen one. A tap on a tab chooses it and tells the
 * listener; update only moves the highlight.
 */
public class ChooseTabView extends LinearLayout {

    public interface OnItemChooseListener {
        void onChoose(int index);
    }

    private static final int CHOSEN_COLOR = Color.parseColor("#fd5c5a");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private TextView[] titleViews = new TextView[0];
    private View[] lines = new View[0];
    /** Colour of each tab's title when not chosen; 0 keeps the normal colour. */
    private int[] titleColors = new int[0];
    private int c_index = 0;
    /** The tab that ignores taps; -1 for none. */
    private int disabledIndex = -1;
    private OnItemChooseListener listener;

    public ChooseTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ChooseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the tabs with the first chosen; the listener hears later taps only. */
    public void init(String[] titles, OnItemChooseListener listener) {
        init(titles, listener, false);
    }

    /** Shows the tabs with the first chosen, telling the listener about it when notify is set. */
    public void init(String[] titles, OnItemChooseListener listener, boolean notify) {
        build(titles, listener);
        update(0);
        if (notify && listener != null && titles.length > 0) {
            listener.onChoose(0);
        }
    }

    /** Shows the tabs with the given one chosen and tells the listener about it. */
    public void init(String[] titles, OnItemChooseListener listener, int index) {
        build(titles, listener);
        if (index < 0 || index >= titles.length) {
            index = 0;
        }
        update(index);
        if (listener != null && titles.length > 0) {
            listener.onChoose(index);
        }
    }

    private void build(String[] titles, OnItemChooseListener listener) {
        this.listener = listener;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        titleViews = new TextView[titles.length];
        lines = new View[titles.length];
        titleColors = new int[titles.length];
        disabledIndex = -1;
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            TextView text = new TextView(getContext());
            text.setText(titles[i]);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            View line = new View(getContext());
            line.setBackgroundColor(CHOSEN_COLOR);
            LayoutParams lineParams = new LayoutParams((int) (24 * density), (int) (2 * density));
            lineParams.topMargin = (int) (4 * density);
            tab.addView(line, lineParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == disabledIndex) {
                        return;
                    }
                    update(index);
                    if (ChooseTabView.this.listener != null) {
                        ChooseTabView.this.listener.onChoose(index);
                    }
                }
            });
            titleViews[i] = text;
            lines[i] = line;
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Moves the highlight to the tab at index without telling the listener. */
    public void update(int index) {
        c_index = index;
        for (int i = 0; i < titleViews.length; i++) {
            titleViews[i].setTextColor(i == index ? CHOSEN_COLOR
                    : titleColors[i] != 0 ? titleColors[i] : NORMAL_COLOR);
            lines[i].setVisibility(i == index ? VISIBLE : INVISIBLE);
        }
    }

    public int getC_index() {
        return c_index;
    }

    public void setTitle(int index, String title) {
        if (index >= 0 && index < titleViews.length) {
            titleViews[index].setText(title);
        }
    }

    /** Sets the tab's title and the colour it has while not chosen. */
    public void setTitle(int index, String title, int color) {
        if (index >= 0 && index < titleViews.length) {
            titleColors[index] = color;
            setTitle(index, title);
            update(c_index);
        }
    }

    /** Makes the tab at index ignore taps (-1: every tab answers). */
    public void setTabDisable(int index) {
        disabledIndex = index;
    }
}

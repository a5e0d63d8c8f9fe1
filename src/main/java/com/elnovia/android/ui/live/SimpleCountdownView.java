package com.elnovia.android.ui.live;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovia.android.module.live.interaction.view.CountdownView;

/**
 * The wait screen's countdown to the start of a live: the interactive room's CountdownView under
 * the name the live wait screen uses.
 */
public class SimpleCountdownView extends CountdownView {

    public SimpleCountdownView(Context context) {
        super(context);
    }

    public SimpleCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.elnovia.android.util.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's two panes: the side menu underneath and the content sliding over it
 * (openPane / closePane, PanelSlideListener), as androidx's SlidingPaneLayout does them.
 */
public class SlidingPaneLayout extends androidx.slidingpanelayout.widget.SlidingPaneLayout {

	public SlidingPaneLayout(Context context) {
		super(context);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * An ImageView that center-crops its picture, clips it to a rounded rectangle and casts a small
 * shadow. Every constructor calls init, which sets up all three.
 */
package com.elnovia.android.util.ui.materia;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * A picture card of the news and carousel pages: an ImageView with slightly rounded corners and
 * a small shadow.
 */
public class MaterialImageView extends ImageView {
	private static final float CORNER_DP = 4;
	private static final float ELEVATION_DP = 2;

	public MaterialImageView(Context context) {
		super(context);
		init();
	}

	public MaterialImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaterialImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Converts the dp constants to pixels. At density 3, the corners are 4 × 3 = 12 px and the
		// elevation is 2 × 3 = 6 px.
		final float density = getResources().getDisplayMetrics().density;
		setScaleType(ScaleType.CENTER_CROP);
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// The size is read each time the outline is built, so the rounding follows the
				// view's current width and height.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), CORNER_DP * density);
			}
		});
		// Without this, only the shadow would be rounded, not the picture itself.
		setClipToOutline(true);
		setElevation(ELEVATION_DP * density);
	}
}

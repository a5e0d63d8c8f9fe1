package com.elnovia.android.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Title texts of the older screens.
 */
public class TitleTextUtil {
	/** Smallest size, in sp, a title shrinks to. */
	private static final float MIN_SIZE_SP = 12;

	/**
	 * Sets a title bar text, shrinking it until it fits half the screen width, so the buttons on
	 * both sides keep their room.
	 */
	public static void setText(TextView view, String text, Context context) {
		if (view == null) {
			return;
		}
		view.setText(text);
		if (text == null) {
			return;
		}
		float room = ParamsUtil.getWidth(context) / 2f;
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		while (view.getPaint().measureText(text) > room && view.getTextSize() / density > MIN_SIZE_SP) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() - density);
		}
	}

	/** Full-width characters to their half-width forms (the ideographic space to a space). */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}

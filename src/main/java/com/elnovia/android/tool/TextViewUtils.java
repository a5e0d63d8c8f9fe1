package com.elnovia.android.tool;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/**
 * Measures text before it is laid out.
 */
public class TextViewUtils {

    /**
     * The number of lines the text view's text takes at this width (its padding left out).
     */
    public static int getLineCount(TextView textView, int width) {
        int available = width - textView.getPaddingLeft() - textView.getPaddingRight();
        if (available <= 0 || textView.getText() == null) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(textView.getText(), textView.getPaint(), available,
                Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(),
                textView.getIncludeFontPadding());
        return layout.getLineCount();
    }
}

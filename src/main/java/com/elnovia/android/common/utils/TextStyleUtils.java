package com.elnovia.android.common.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Text styling: masked phone numbers and e-mail addresses, coloured ranges, titles that flow
 * after a tag label.
 */
public class TextStyleUtils {

    /** "13812345678" → "138****5678"; other text is returned as it is. */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    public static String formatMobile(String mobile) {
        return maskMobile(mobile);
    }

    /** "abcdef@mail.com" → "ab****@mail.com"; other text is returned as it is. */
    public static String maskEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        String keep = email.substring(0, Math.min(2, at));
        return keep + "****" + email.substring(at);
    }

    public static String formatEmail(String email) {
        return maskEmail(email);
    }

    /** Shows text with the range [start, end) in the given colour. */
    public static void setColorSpan(TextView view, String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    public static void setSpanColor(TextView view, String text, int start, int end, int color) {
        setColorSpan(view, text, start, end, color);
    }

    /**
     * Sets the title so that its first line starts after the tag label laid over it. The indent is
     * applied once the label's visibility is settled, so a hidden label leaves no gap.
     */
    public static void setTitleStyle(final TextView tag, final TextView titleView, final String title) {
        titleView.setText(title);
        titleView.post(new Runnable() {
            @Override
            public void run() {
                if (tag.getVisibility() != View.VISIBLE || title == null) {
                    titleView.setText(title);
                    return;
                }
                int width = (int) tag.getPaint().measureText(tag.getText().toString())
                        + tag.getPaddingLeft() + tag.getPaddingRight()
                        + (int) (6 * titleView.getResources().getDisplayMetrics().density);
                SpannableString span = new SpannableString(title);
                span.setSpan(new LeadingMarginSpan.Standard(width, 0), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                titleView.setText(span);
            }
        });
    }

    public static void setTitle(Activity activity, TextView tag, TextView titleView, String title) {
        setTitleStyle(tag, titleView, title);
    }

    public static void applyStyle(TextView tag, TextView titleView, String title) {
        setTitleStyle(tag, titleView, title);
    }
}

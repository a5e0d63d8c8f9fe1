/*
 * Shows a single-line, end-ellipsized title with a Glide-loaded image to the right of the text,
 * sized to the text height. setTagUrl records the latest URL and starts the load, and the load's
 * callback checks that this URL still matches before attaching the image, so only the newest
 * request can show.
 */
package com.elnovia.android.ui.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A one-line title followed by the small goods tag image of the item (for example a "VIP" or
 * "付费" mark) loaded from its URL.
 */
public class TagTitleView extends AppCompatTextView {

    /**
     * The URL of the newest setTagUrl call, compared against each finished load.
     */
    private String tagUrl;

    public TagTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTagUrl(String url) {
        tagUrl = url;
        // Drops the previous image at once, so an empty URL or a pending load shows no stale tag.
        setCompoundDrawables(null, null, null, null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String requested = url;
        Glide.with(getContext()).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // A row rebound to another item meanwhile keeps its own tag.
                if (!requested.equals(tagUrl)) {
                    return;
                }
                // The image is scaled to the text size and keeps its aspect ratio. For example,
                // 36px text with a 60x24 image gives a drawable 36 high and 90 wide; with no
                // intrinsic height it falls back to a square.
                int height = (int) getTextSize();
                int width = resource.getIntrinsicHeight() > 0
                        ? height * resource.getIntrinsicWidth() / resource.getIntrinsicHeight() : height;
                resource.setBounds(0, 0, width, height);
                // The gap is a quarter of the image height, 9px in that example.
                setCompoundDrawablePadding(height / 4);
                setCompoundDrawables(null, null, resource, null);
            }

            // Nothing happens on clear, so the drawable already set is not removed here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}

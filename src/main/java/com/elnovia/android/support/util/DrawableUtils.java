/*
 * Thin static wrappers that load a drawable or decode a bitmap from a resource id, and set a
 * drawable on an ImageView.
 */
package com.elnovia.android.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Drawables and bitmaps from resources.
 */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Decodes the bitmap scaled to the screen density on every call; nothing is cached here.
     */
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static void applyDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}

/*
 * Blurs images into one ImageView with a plain Java box blur. Every entry point ends in
 * blur(Bitmap): URLs go through Glide's bitmap load, and drawables are first drawn into bitmaps.
 * blur(Bitmap) shrinks the image by sampling, runs three horizontal-then-vertical box passes, sets
 * the result on the view and then calls the listener. Radius and sampling are clamped to at least
 * 1, so the sampling division never divides by zero.
 */
package com.elnovia.android.common.blur;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows a blurred copy of an image (from a URL, a bitmap or a drawable) in an ImageView, as the
 * backgrounds of headers do. The image is scaled down by the sampling factor, then blurred with
 * the given radius.
 */
public class BlurringUtil {

    public interface BlurringListener {
        /** The blurred image is in the view. */
        void onReady();
    }

    private final Context context;
    private final ImageView view;
    private final int radius;
    private final int sampling;
    private BlurringListener listener;

    public BlurringUtil(Context context, ImageView view, int radius, int sampling) {
        this.context = context;
        this.view = view;
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    public void setBlurringListener(BlurringListener listener) {
        this.listener = listener;
    }

    public void load(String url) {
        load(url, 0);
    }

    /** Loads the image at url; when it fails, the placeholder (if not 0) is blurred instead. */
    public void load(String url, final int placeholder) {
        // Glide refuses a load for a destroyed Activity, so such a load is skipped; any other
        // Context always loads.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // With no size given, CustomTarget makes Glide deliver the bitmap at its original size;
        // the shrinking happens later, in blur(Bitmap).
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                blur(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (placeholder != 0) {
                    setDrawable(ContextCompat.getDrawable(context, placeholder));
                }
            }

            // The view shows a new blurred bitmap, never the one Glide loaned, so nothing needs
            // releasing here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * This and the aliases below, up to setImageUrl, all call load, with placeholder 0 unless one
     * is passed.
     */
    public void blur(String url) {
        load(url, 0);
    }

    public void blur(String url, int placeholder) {
        load(url, placeholder);
    }

    public void loadBlur(String url, int placeholder) {
        load(url, placeholder);
    }

    public void loadBlurred(String url) {
        load(url, 0);
    }

    public void loadImage(String url) {
        load(url, 0);
    }

    public void setImageUrl(String url) {
        load(url, 0);
    }

    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            blur(((BitmapDrawable) drawable).getBitmap());
            return;
        }
        // Shape or color drawables report an intrinsic size of -1; clamping to 1 keeps
        // createBitmap from rejecting a non-positive size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        blur(bitmap);
    }

    public void setBlurredDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    /** Shows the blurred copy of the bitmap and tells the listener. */
    public void blur(Bitmap source) {
        if (source == null) {
            return;
        }
        // Integer division, floored at 1: a 1080x600 image with sampling 4 becomes 270x150, and an
        // image 3 pixels wide becomes 1 pixel wide.
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // When the scaled size equals the source size, as with sampling 1, createScaledBitmap may
        // return the same object; this branch takes a mutable ARGB_8888 copy instead.
        if (small == source) {
            small = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        view.setImageBitmap(boxBlur(small, radius));
        if (listener != null) {
            listener.onReady();
        }
    }

    /** Three box-blur passes in each direction, close to a gaussian blur of the radius. */
    private static Bitmap boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each of the three passes uses a third of the radius: radius 10 gives r 3, and radius 2
        // gives 0, which is clamped to 1.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass writes pixels into tmp, and the vertical pass writes tmp back
            // into pixels. The result therefore ends each pass in pixels, which the next pass and
            // setPixels read.
            blurLine(pixels, tmp, w, h, r, true);
            blurLine(tmp, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the image edge, and n counts only the pixels actually
                // averaged. With r 3, position 0 averages indices 0 to 3, so n is 4.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in the range 0 to 255; a signed shift would
                    // make alpha above 127 negative.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each average is floored and stays within 0 to 255, so repacking never spills
                // into the next channel.
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}

/*
 * Offers many call names for one Glide load, and every public method ends in the five-argument
 * load. load skips a null context or view and a finishing or destroyed Activity. It applies the
 * placeholder to both the loading and the error state when the id isn't 0, and attaches the
 * listener when one is given. It then draws into an ImageView's image or, for any other view, into
 * that view's background through a custom target.
 */
package com.elnovia.android.util.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads network images into views with Glide. The placeholder (0 for none) also shows when the
 * load fails; the listener, when given, hears how the load ended.
 */
public class ImageLoader {

    /**
     * Loads with no placeholder and no listener.
     */
    public static void load(Context context, String url, View view) {
        load(context, url, view, 0, null);
    }

    public static void load(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        if (context == null || view == null) {
            return;
        }
        // Glide refuses loads for a screen that is already gone.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            // The request is dropped here without a word, so the listener hears nothing either.
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        if (placeholder != 0) {
            // One resource id serves both while loading and on failure; with 0 neither is set.
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        if (listener != null) {
            builder = builder.listener(listener);
        }
        // An ImageView gets the drawable as its image content and its background is untouched;
        // other views get it as their background.
        if (view instanceof ImageView) {
            builder.into((ImageView) view);
        } else {
            builder.into(new CustomViewTarget<View, Drawable>(view) {
                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    // When Glide clears the request, the background goes back to the placeholder,
                    // which is null without one, so the background is removed.
                    getView().setBackground(placeholder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // errorDrawable is the placeholder when one was set; otherwise it is null and
                    // the background is cleared.
                    getView().setBackground(errorDrawable);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The loaded drawable replaces the background, stretched to the view's bounds
                    // like any background.
                    getView().setBackground(resource);
                }
            });
        }
    }

    /**
     * loadImage, display, displayImage and the loadWith names below all behave exactly like load;
     * none of them adds options beyond placeholder and listener.
     */
    public static void loadImage(Context context, String url, View view) {
        load(context, url, view);
    }

    public static void loadImage(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        load(context, url, view, placeholder, listener);
    }

    public static void display(Context context, String url, View view) {
        load(context, url, view);
    }

    public static void display(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        load(context, url, view, placeholder, listener);
    }

    public static void displayImage(Context context, String url, View view) {
        load(context, url, view);
    }

    public static void displayImage(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        load(context, url, view, placeholder, listener);
    }

    public static void loadWithPlaceholder(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        load(context, url, view, placeholder, listener);
    }

    public static void loadImageWithPlaceholder(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        load(context, url, view, placeholder, listener);
    }

    public static void loadWithDefault(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        load(context, url, view, placeholder, listener);
    }

    public static void loadWithCallback(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        load(context, url, view, placeholder, listener);
    }

    public static void loadWithOptions(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        load(context, url, view, placeholder, listener);
    }

    public static void loadWithListener(Context context, String url, View view, int placeholder, RequestListener<Drawable> listener) {
        load(context, url, view, placeholder, listener);
    }

    /** The tuning diagram of a score, given by its image URL. */
    public static void loadSvg(String url, ImageView view) {
        // Goes through the same load as the other methods, using the view's own context as Glide's
        // context and no placeholder.
        load(view.getContext(), url, view);
    }
}

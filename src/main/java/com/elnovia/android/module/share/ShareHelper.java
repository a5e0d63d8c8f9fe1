/*
 * Shares content in two ways. Page shares (ShareInfo2 and its subclass ShareInfo) become plain
 * text of title, description and link, each present one on its own line, and go out through the
 * system chooser; the orientation overloads do the same whatever the orientation. Image shares (an
 * ImageShareInfo path, a ShareInfo2 imagePath or a Bitmap) become a UMImage handed to ShareAction
 * for a single SHARE_MEDIA platform. The path forms report progress as local broadcasts, while the
 * Bitmap form reports to the caller's own listener.
 */
package com.elnovia.android.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovia.android.common.utils.CommonUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.Serializable;

/**
 * Sharing: a page (link, title, description, thumbnail) goes out through the system share sheet;
 * an image goes to the chosen platform through the share SDK.
 */
public class ShareHelper {

    /** A page to share, or (one-argument form) the path of an image to share. */
    public static class ShareInfo2 implements Serializable {
        public String url;
        public String thumb;
        public String title;
        public String description;
        public String id;
        /**
         * 0 unless the resource constructor set it.
         */
        public int thumbRes;
        public File thumbFile;
        /**
         * Set only by the one-argument constructor; the page constructors leave it null.
         */
        public String imagePath;

        public ShareInfo2(String url, String thumb, String title, String description) {
            this.url = url;
            this.thumb = thumb;
            this.title = title;
            this.description = description;
        }

        public ShareInfo2(String imagePath) {
            this.imagePath = imagePath;
        }

        public ShareInfo2(String url, String id, int thumbRes, String title, String description) {
            // Chains to the four-argument form with no thumb URL, so the thumbnail is known only
            // by its resource id.
            this(url, null, title, description);
            this.id = id;
            this.thumbRes = thumbRes;
        }

        public ShareInfo2(String url, String id, File thumbFile, String title, String description) {
            // thumb becomes the file's absolute path, or null without a file, so getThumb still
            // gives a path.
            this(url, thumbFile == null ? null : thumbFile.getAbsolutePath(), title, description);
            this.id = id;
            this.thumbFile = thumbFile;
        }

        public String getUrl() {
            return url;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /** What the feedback page is told the report is about: the shared page. */
        public String getFeedbackInfo() {
            return url;
        }
    }

    /** A page to share (the same as ShareInfo2, under the name the live room uses). */
    public static class ShareInfo extends ShareInfo2 {
        public ShareInfo(String url, String thumb, String title, String description) {
            super(url, thumb, title, description);
        }
    }

    /** An image file to share. */
    public static class ImageShareInfo implements Serializable {
        public String path;

        public ImageShareInfo(String path) {
            this.path = path;
        }
    }

    public static void share(Context context, ShareInfo2 info) {
        // A null context or info shares nothing and shows no chooser.
        if (context == null || info == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Empty parts are skipped: title "A", no description and url "u" give "A\nu".
        if (CommonUtils.isNotEmpty(info.title)) {
            text.append(info.title).append('\n');
        }
        if (CommonUtils.isNotEmpty(info.description)) {
            text.append(info.description).append('\n');
        }
        if (CommonUtils.isNotEmpty(info.url)) {
            text.append(info.url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.title);
        // trim drops the trailing newline when there is no link, so title "A" alone gives "A".
        send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        Intent chooser = Intent.createChooser(send, "分享到");
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void share(Context context, ShareInfo2 info, ShareConstants.Orientation orientation) {
        share(context, info);
    }

    public static void shareFullScreen(Context context, ShareInfo2 info, ShareConstants.Orientation orientation) {
        share(context, info);
    }

    /** Hands an image to the share SDK for the chosen platform. */
    private static void shareMedia(Activity activity, UMImage image, SHARE_MEDIA media, UMShareListener listener) {
        ShareAction action = new ShareAction(activity);
        action.setPlatform(media);
        // With a null listener the share goes out with no progress reports.
        if (listener != null) {
            action.setCallback(listener);
        }
        action.withMedia(image).share();
    }

    /**
     * Tells the sharing screen (in-app broadcast) how an image share went: SHARE_START, then
     * SHARE_SUCCESS, or SHARE_FAILED on an error or a cancel.
     */
    private static UMShareListener resultBroadcaster(final Activity activity) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                send("SHARE_START");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                send("SHARE_SUCCESS");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                send("SHARE_FAILED");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                send("SHARE_FAILED");
            }

            private void send(String action) {
                // Sent through LocalBroadcastManager, so only receivers registered with it inside
                // this app get these actions.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(action));
            }
        };
    }

    public static void share(Activity activity, ImageShareInfo info, SHARE_MEDIA media) {
        // The file at info.path is wrapped as it is; whether it exists is not checked here.
        shareMedia(activity, new UMImage(activity, new File(info.path)), media, resultBroadcaster(activity));
    }

    public static void shareImage(Activity activity, ShareInfo2 info, SHARE_MEDIA media) {
        // Reads imagePath, so info has to come from the one-argument constructor; the page
        // constructors leave that field null.
        shareMedia(activity, new UMImage(activity, new File(info.imagePath)), media, resultBroadcaster(activity));
    }

    public static void shareImage(Activity activity, Bitmap bitmap, SHARE_MEDIA media, UMShareListener listener) {
        // Unlike the path forms, this one reports to the caller's listener instead of
        // broadcasting, and a null listener gets no reports.
        shareMedia(activity, new UMImage(activity, bitmap), media, listener);
    }
}

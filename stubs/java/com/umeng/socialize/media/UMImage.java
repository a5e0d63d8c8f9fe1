/*
 * Stand-in for Umeng share (com.umeng.socialize.media.UMImage): an image to share (a bitmap, a file or a URL).
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    private final Bitmap bitmap;
    private final String url;
    private final File file;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
        this.file = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
        this.file = null;
    }

    public UMImage(Context context, File file) {
        this.bitmap = null;
        this.url = null;
        this.file = file;
    }

    public Bitmap asBitmap() {
        return bitmap;
    }

    public String toUrl() {
        return url;
    }

    public File asFileImage() {
        return file;
    }
}

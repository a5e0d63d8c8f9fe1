package com.elnovia.android.helper.cache;

import android.content.Context;

import java.io.File;

/**
 * The cover picture of a song kept on the device for sharing (cache/thumb/&lt;id&gt;.jpg), or null
 * when there is none (the share then uses the bundled picture).
 */
public class ProductHelper {

    public static File getThumbnailFile(Context context, String id) {
        if (context == null || id == null) {
            return null;
        }
        File file = new File(new File(context.getCacheDir(), "thumb"), id + ".jpg");
        return file.isFile() ? file : null;
    }

    public static File getProductFile(Context context, String id) {
        return getThumbnailFile(context, id);
    }
}

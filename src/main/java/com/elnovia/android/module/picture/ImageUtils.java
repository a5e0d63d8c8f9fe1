package com.elnovia.android.module.picture;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.elnovia.android.media.bitmap.BitmapSaver;

/**
 * Picture files: decoding at a reduced size, saving, and the file path behind a picked content Uri.
 */
public class ImageUtils {

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return BitmapSaver.decodeBitmap(path, reqWidth, reqHeight);
    }

    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        BitmapSaver.saveBitmap(bitmap, path, format, recycle);
    }

    /** The file path of a file:// or media content:// Uri; null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}

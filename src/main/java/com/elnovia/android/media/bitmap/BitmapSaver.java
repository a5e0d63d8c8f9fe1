package com.elnovia.android.media.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding pictures at a reduced size and writing bitmaps to files.
 */
public class BitmapSaver {

    /** Decodes the picture at path, sampled down to about the requested size. */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap to path (folders are created); with recycle the bitmap is freed after. */
    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (recycle) {
            bitmap.recycle();
        }
    }

    /**
     * Writes the bitmap as dir/fileName (PNG for a .png name, else JPEG) and returns the file's
     * path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName, File dir) {
        if (bitmap == null || fileName == null || dir == null) {
            return null;
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String save(Bitmap bitmap, String fileName, File dir) {
        return saveBitmap(bitmap, fileName, dir);
    }

    /** File name of the share picture of a day. */
    public static String getSharePath(Context context, String date) {
        return "daysign_" + date + ".png";
    }

    /** File name of the share picture of a content. */
    public static String getFileName(Context context, String id) {
        return "share_" + id + ".png";
    }
}

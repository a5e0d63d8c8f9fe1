package com.elnovia.android.module.download;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the user keeps: opening a downloaded file in another app, saving pictures into the app's
 * folder or the gallery, and telling the media scanner about new files.
 */
public class FileOpenUtil {

    /** The authority of ConfigProvider in the manifest. */
    public static final String AUTHORITY = "com.elnovia.android.fileprovider";

    private static String mimeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** Opens the file in an app that shows its type. */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeOf(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** Tells the media scanner about a new file, so galleries list it. */
    public static void scanMediaFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void scanFile(Context context, File file) {
        scanMediaFile(context, file);
    }

    private static File pictureDir(Context context) {
        File dir = new File(context.getFilesDir(), "pictures");
        dir.mkdirs();
        return dir;
    }

    /** Saves the bitmap in the app's picture folder under a new name; returns that name, or null. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String name = System.currentTimeMillis() + ".png";
        return saveBitmap(context, bitmap, name) ? name : null;
    }

    /** Saves the bitmap in the app's picture folder under the given name. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        try (OutputStream out = new FileOutputStream(new File(pictureDir(context), name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A bitmap saved by saveBitmap, or null. */
    public static Bitmap loadBitmap(Context context, String name) {
        return BitmapFactory.decodeFile(new File(pictureDir(context), name).getAbsolutePath());
    }

    /** Adds the bitmap to the gallery (MediaStore) as a PNG with the given name. */
    public static boolean saveToGallery(Context context, Bitmap bitmap, String name) {
        if (!name.toLowerCase().endsWith(".png")) {
            name = name + ".png";
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String name) {
        return saveToGallery(context, bitmap, name);
    }

    /** Copies a file into the gallery and tells the user how it went. */
    public static void saveFile(Context context, File file) {
        boolean ok = false;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeOf(file));
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                while (out != null && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                ok = out != null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(context, ok ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Saves a web picture into the ElnoViaNet/pic folder under the external storage directory. An
 * inline data: value is decoded and written as a PNG at once; any other value is downloaded by
 * address, named after its last path segment. With tell set, the user sees a toast on success or
 * on failure; otherwise the result is silent.
 */
package com.elnovia.android.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture of a web page (an address, or inline data:image/…;base64) as a file in the
 * ElnoViaNet/pic folder.
 */
public class ImageSaver {

    private final Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public File getDir() {
        // mkdirs also creates any missing parent folders.
        File dir = new File(CommonUtils.getExternalStorageDir(context), "ElnoViaNet/pic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Saves the picture; when tell is set the user is told where it went (or that it failed). */
    public void saveImage(String picture, final boolean tell) {
        if (!CommonUtils.isNotEmpty(picture)) {
            return;
        }
        if (picture.startsWith("data:")) {
            saveData(picture, tell);
            return;
        }
        // Example: an address ending in /a/b/cover.jpg saves as cover.jpg, and a segment with no
        // dot such as img123 becomes img123.png. An empty segment, or one holding "..", becomes
        // the current time in milliseconds plus .png.
        String name = Uri.parse(picture).getLastPathSegment();
        if (!CommonUtils.isNotEmpty(name) || name.contains("..")) {
            name = String.valueOf(System.currentTimeMillis());
        }
        if (!name.contains(".")) {
            name += ".png";
        }
        // The success and failure toasts for an address come only from this callback, under the
        // same tell flag as the data: path.
        OkGoHelper.downloadFile(context, picture, getDir(), name, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                if (tell) {
                    CommonUtils.showToast(context, "图片保存失败");
                }
            }

            @Override
            public void onResponse(String path) {
                if (tell) {
                    CommonUtils.showToast(context, "图片已保存至ElnoViaNet/pic/文件夹");
                }
            }
        }, "save_image");
    }

    private void saveData(String data, boolean tell) {
        try {
            // Only the text after the first comma is Base64; data:image/png;base64,iVBOR… keeps
            // iVBOR…. The picture is always written as PNG at quality 100, whatever type it
            // declares.
            Bitmap bitmap = CommonUtils.base64ToBitmap(data.substring(data.indexOf(',') + 1));
            File file = new File(getDir(), System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (tell) {
                CommonUtils.showToast(context, "图片已保存至ElnoViaNet/pic/文件夹");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (tell) {
                CommonUtils.showToast(context, "图片保存失败");
            }
        }
    }
}

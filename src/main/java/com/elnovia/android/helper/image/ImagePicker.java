package com.elnovia.android.helper.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.elnovia.android.module.download.FileOpenUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a picture from the camera or the gallery, cropped to the centre and scaled to the size
 * given (e.g. a square avatar). The screen passes its activity results to handleResult.
 */
public class ImagePicker {

    public static final int REQUEST_CAMERA = 0x7A01;
    public static final int REQUEST_GALLERY = 0x7A02;

    /** Receives the picture; a screen overrides one of the two. */
    public interface ImagePickCallback {
        default void onImageReady(Bitmap bitmap) {
            onImagePicked(bitmap);
        }

        default void onImagePicked(Bitmap bitmap) {
        }
    }

    private final Activity activity;
    private final int width;
    private final int height;
    private final File photoFile;

    public ImagePicker(Activity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.photoFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                : activity.getCacheDir(), "picker_photo.jpg");
    }

    /** Opens the camera; the shot is written to a cache file. */
    public void takePhoto() {
        Uri uri = FileProvider.getUriForFile(activity, FileOpenUtil.AUTHORITY, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Lets the user choose between the camera and the gallery. */
    public void openPicker() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickFromGallery();
                        }
                    }
                })
                .show();
    }

    /** Handles the result of a request made here; other request codes are ignored. */
    public void handleResult(int requestCode, Intent data, ImagePickCallback callback) {
        Bitmap source = null;
        if (requestCode == REQUEST_CAMERA) {
            source = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                source = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
        if (source != null && callback != null) {
            callback.onImageReady(cropCenter(source));
        }
    }

    /** The largest centred part with the wanted proportions, scaled to width × height. */
    private Bitmap cropCenter(Bitmap source) {
        int sw = source.getWidth();
        int sh = source.getHeight();
        float ratio = (float) width / height;
        int cw = sw;
        int ch = Math.round(cw / ratio);
        if (ch > sh) {
            ch = sh;
            cw = Math.round(ch * ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (sw - cw) / 2, (sh - ch) / 2, cw, ch);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}

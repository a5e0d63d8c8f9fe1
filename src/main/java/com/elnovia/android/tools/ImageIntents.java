package com.elnovia.android.tools;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Intents of the system picture picker and cropper. The picker answers a content Uri in
 * {@code data.getData()}; the cropper writes its square result into the given output Uri.
 */
public class ImageIntents {

    private ImageIntents() {
    }

    /** Picks pictures from the gallery; more than one only when {@code count} is above 1. */
    public static Intent getPickImageIntent(int count) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (count > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    public static Intent pickImageIntent(int count) {
        return getPickImageIntent(count);
    }

    /**
     * Crops {@code source} to a square of {@code size} pixels into {@code output}; with
     * {@code returnData} the cropper also hands the bitmap back in the result.
     */
    public static Intent getCropImageIntent(Uri source, Uri output, int size, boolean returnData) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", returnData);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }
}

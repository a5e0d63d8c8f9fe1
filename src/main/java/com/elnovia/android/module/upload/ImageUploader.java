package com.elnovia.android.module.upload;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a picture (score pages, feedback, organ photos, posters, ...) before the form that uses
 * it is sent. The answer {error: 0, data: {url}} gives the address to put into that form.
 */
public class ImageUploader {

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure();
    }

    /** A picture waiting for upload, with its position among the picked ones. */
    public static class UploadItem {
        public int index;
        public String path;

        public UploadItem(int index, String path) {
            this.index = index;
            this.path = path;
        }
    }

    public static void upload(Context context, File file, final UploadCallback callback) {
        if (file == null || !file.exists()) {
            callback.onFailure();
            return;
        }
        OkGoHelper.uploadFile(context, ApiUrls.buildUrl(context, ApiUrls.API_UPLOAD_IMAGE), "file", file,
                new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = json.optJSONObject("data");
                        String url = data == null ? null : data.optString("url");
                        if (json.optInt("error", -1) == 0 && CommonUtils.isNotEmpty(url)) {
                            callback.onSuccess(url);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    public static void uploadImage(Context context, File file, UploadCallback callback) {
        upload(context, file, callback);
    }
}

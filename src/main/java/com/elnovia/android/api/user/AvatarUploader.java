/*
 * Posts single-field forms that change the logged-in user's profile. Each public method puts one
 * field (avatar, username or intro) into a LinkedHashMap and passes it to the private post. post
 * adds the session parameters with ApiUrls.buildUrl and posts with CacheMode.NO_CACHE. Name and
 * signature share the modify_info endpoint and differ only in the field they send.
 */
package com.elnovia.android.api.user;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

/**
 * Changes of the logged-in user's profile: the avatar (a base64 picture), name and signature.
 * The answers are {error, msg} with error "0" for success.
 */
public class AvatarUploader {

    public static void upload(Context context, String base64, OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole picture travels as one base64 text value in the form.
        params.put("avatar", base64);
        post(context, ApiUrls.API_AVATAR_UPLOAD, params, callback);
    }

    public static void updateNickname(Context context, String username, OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        post(context, ApiUrls.API_MODIFY_INFO, params, callback);
    }

    public static void updateSignature(Context context, String intro, OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("intro", intro);
        post(context, ApiUrls.API_MODIFY_INFO, params, callback);
    }

    private static void post(Context context, String url, LinkedHashMap<String, String> params,
                             OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestPost(context, ApiUrls.buildUrl(context, url), callback, CacheMode.NO_CACHE, null, params);
    }
}

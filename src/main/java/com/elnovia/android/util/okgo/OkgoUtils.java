package com.elnovia.android.util.okgo;

import android.content.Context;

import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

/**
 * Static request entry points used by the base screens and a few views; all go through
 * OkGoHelper.
 */
public class OkgoUtils {

    /**
     * params == null sends a GET, otherwise a form POST to the same URL.
     */
    public static void requestCall(Context context, String url, OkGoHelper.ResponseCallback callback, CacheMode cacheMode,
                                   String tag, LinkedHashMap<String, String> params) {
        OkGoHelper.request(context, url, callback, cacheMode, tag, params);
    }

    public static void requestGet(Context context, String url, OkGoHelper.ResponseCallback callback, CacheMode cacheMode, String tag) {
        OkGoHelper.request(context, url, callback, cacheMode, tag, null);
    }

    public static void requestPost(Context context, String url, OkGoHelper.ResponseCallback callback, CacheMode cacheMode, String tag,
                                   LinkedHashMap<String, String> params) {
        OkGoHelper.request(context, url, callback, cacheMode, tag,
                params == null ? new LinkedHashMap<String, String>() : params);
    }

    public static void cancleCall(String tag) {
        OkGoHelper.cancelRequest(tag);
    }
}

package com.elnovia.android.api;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * The tags a list can carry: a bare array of TagBean, of scores (29) or of songs (21).
 */
public class TagApi {

    public static void getTags(Context context, OkGoHelper.ResponseCallback callback, boolean isScore) {
        String url = ApiUrls.HOST + "index.php?op=tags&modelid=" + (isScore ? "29" : "21");
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url), callback, CacheMode.NO_CACHE, null);
    }
}

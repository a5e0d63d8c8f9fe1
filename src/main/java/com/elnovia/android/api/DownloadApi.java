package com.elnovia.android.api;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * The user's download list kept on the server ("cloud"), so downloads made elsewhere can be
 * fetched again: {lists:[ContentBean], total}. Items join it when a download starts.
 */
public class DownloadApi {

    private static final String OPS = ApiUrls.HOST + "index.php?op=";

    public static void getCloudList(Context context, String modelid, OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, OPS + "download_list&modelid=" + modelid), callback,
                CacheMode.NO_CACHE, null);
    }

    /** Adds an item to the download list; the answer is not needed. */
    public static void addToCloud(Context context, String modelid, String id) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, OPS + "download_add&modelid=" + modelid + "&id=" + id),
                new OkGoHelper.ResponseCallback(), CacheMode.NO_CACHE, null);
    }
}

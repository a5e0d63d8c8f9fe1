package com.elnovia.android.api;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * A song list (modelid 24) or song column / radio (modelid 20) with its songs, owner, tags and
 * goods; the answer is a SongDataBean.
 */
public class SonglistApi {

    public static void getSonglistData(Context context, String modelId, String songlistId,
                                       OkGoHelper.ResponseCallback callback) {
        String url = ApiUrls.buildUrl(context, ApiUrls.getSongListUrl() + "&modelid=" + modelId + "&id=" + songlistId);
        OkgoUtils.requestGet(context, url, callback, CacheMode.REQUEST_FAILED_READ_CACHE, null);
    }
}

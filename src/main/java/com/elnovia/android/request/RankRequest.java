package com.elnovia.android.request;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * The ranking categories of a model (21 songs, 29 scores); the answer is a bare JSON array of
 * RecommendBean.
 */
public class RankRequest {

    public static void getRankList(Context context, String modelId, OkGoHelper.ResponseCallback callback) {
        String url = ApiUrls.buildUrl(context, ApiUrls.API_RANK_LIST + "&modelid=" + modelId);
        OkgoUtils.requestGet(context, url, callback, CacheMode.REQUEST_FAILED_READ_CACHE, null);
    }
}

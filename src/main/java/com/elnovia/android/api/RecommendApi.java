/*
 * Sends GET requests for paged recommendation lists and for rank lists. All requests pass through
 * the private get, which adds the session parameters with ApiUrls.buildUrl and uses
 * CacheMode.REQUEST_FAILED_READ_CACHE. OkGo therefore tries the network first and answers from its
 * cached copy only when the request fails. requestRecommendList and GetVideoListUserByType only
 * forward to getRecommendList.
 */
package com.elnovia.android.api;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * Recommended content and rankings, answered as RecommendListBean {lists, total} pages of 20.
 */
public class RecommendApi {

    /**
     * A page of the recommendations of a position (e.g. 21 songs, 22 scores, 23 videos),
     * optionally limited to a model.
     */
    public static void getRecommendList(Context context, String posid, String modelid, int page,
                                        OkGoHelper.ResponseCallback callback) {
        // A null modelid leaves the parameter out entirely, and every page asks for a fixed 20
        // items. For example, posid 22, modelid null and page 3 give ...&posid=22&page=3&num=20.
        String url = ApiUrls.API_RECOMMEND_LIST + "&posid=" + posid
                + (modelid == null ? "" : "&modelid=" + modelid) + "&page=" + page + "&num=20";
        get(context, url, callback);
    }

    public static void requestRecommendList(Context context, String posid, String modelid, int page,
                                            OkGoHelper.ResponseCallback callback) {
        getRecommendList(context, posid, modelid, page, callback);
    }

    public static void GetVideoListUserByType(Context context, String posid, String modelid, int page,
                                              OkGoHelper.ResponseCallback callback) {
        getRecommendList(context, posid, modelid, page, callback);
    }

    /** The whole ranking listId. */
    public static void getRankList(Context context, String listId, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.API_RANK_LIST + "&id=" + listId, callback);
    }

    /**
     * Unlike getRankList, which asks for the whole ranking, this asks for one page of 20 within a
     * model. modelid is appended here without a null check.
     */
    public static void getRankPage(Context context, String listId, String modelid, int page,
                                   OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.API_RANK_LIST + "&id=" + listId + "&modelid=" + modelid + "&page=" + page + "&num=20", callback);
    }

    /**
     * The network is always tried first; the cached answer is used only as a fallback after a
     * failure.
     */
    private static void get(Context context, String url, OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url), callback, CacheMode.REQUEST_FAILED_READ_CACHE, null);
    }
}

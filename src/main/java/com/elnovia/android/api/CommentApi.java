package com.elnovia.android.api;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

/**
 * Comments on a content item (catid/modelid + id): one page of them, posting, liking and
 * deleting. Answers: CommentListBean for a page, ResultBean (error "0") for the changes.
 */
public class CommentApi {

    static final String API = ApiUrls.HOST + "index.php?op=";

    /** One page (20 a page, page from 1) of the comments on an item. */
    public static void list(Context context, String catid, String id, int page, OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, API + "comment_list") + "&modelid=" + catid
                + "&id=" + id + "&page=" + page + "&num=20", callback, CacheMode.NO_CACHE, null);
    }

    public static void post(Context context, String catid, String id, String content, OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("modelid", catid);
        params.put("id", id);
        params.put("content", content);
        OkgoUtils.requestPost(context, ApiUrls.buildUrl(context, API + "comment_add"), callback, CacheMode.NO_CACHE,
                null, params);
    }

    /** Likes a comment, or takes the like back; the answer holds the new count (support). */
    public static void support(Context context, String id, OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, API + "comment_support") + "&id=" + id, callback,
                CacheMode.NO_CACHE, null);
    }

    public static void delete(Context context, String id, OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, API + "comment_delete") + "&id=" + id, callback,
                CacheMode.NO_CACHE, null);
    }
}

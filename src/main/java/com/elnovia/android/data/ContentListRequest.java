package com.elnovia.android.data;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * The content lists (song lists, score lists, albums, columns) made by a user.
 */
public class ContentListRequest {

    /** The logged-in user's own lists of a model: ContentlistListBean {lists, total}. */
    public static void getMyContentLists(Context context, String modelid, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.API_MY_LISTS + "&modelid=" + modelid, callback);
    }

    public static void request(Context context, String modelid, OkGoHelper.ResponseCallback callback) {
        getMyContentLists(context, modelid, callback);
    }

    /**
     * The columns of spaceUid as a bare array of ContentBean, or, without spaceUid, the
     * logged-in user's own as ContentlistListBean.
     */
    public static void loadContentList(Context context, String spaceUid, String modelid, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.API_CONTENT_LISTS + "&modelid=" + modelid
                + (spaceUid == null ? "" : "&space_uid=" + spaceUid), callback);
    }

    private static void get(Context context, String url, OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url), callback, CacheMode.NO_CACHE, null);
    }
}

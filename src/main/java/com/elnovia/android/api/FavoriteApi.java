package com.elnovia.android.api;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * The scores a user marked as 想弹的 / 在弹的 / 弹过的; the answer is a SignStatusBean with one list
 * per mark. spaceUid names another user (null: the logged-in one); status limits it to one mark.
 */
public class FavoriteApi {

    /** Address of a backend op, without the session parameters. */
    private static final String OPS = ApiUrls.HOST + "index.php?op=";

    public static void getFavoriteStatus(Context context, String status, String spaceUid,
                                         OkGoHelper.ResponseCallback callback) {
        String url = OPS + "favorite_status";
        if (CommonUtils.isNotEmpty(status)) {
            url += "&status=" + status;
        }
        if (CommonUtils.isNotEmpty(spaceUid)) {
            url += "&space_uid=" + spaceUid;
        }
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url), callback, CacheMode.NO_CACHE, null);
    }
}

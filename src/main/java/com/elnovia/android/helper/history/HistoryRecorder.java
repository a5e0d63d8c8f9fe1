package com.elnovia.android.helper.history;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * Tells the backend that the logged-in user opened or played an item (modelid + id); the backend
 * keeps it as the user's play record. Guests are not recorded here.
 */
public class HistoryRecorder {

    /** Address of a backend op, without the session parameters. */
    private static final String OPS = ApiUrls.HOST + "index.php?op=";

    public static void record(Context context, String modelid, String id) {
        record(context, modelid, id, new OkGoHelper.ResponseCallback());
    }

    public static void record(Context context, String modelid, String id, OkGoHelper.ResponseCallback callback) {
        if (!CommonUtils.isNotEmpty(id) || !CommonUtils.isNotEmpty(UserManager.getUid(context))) {
            return;
        }
        String url = ApiUrls.buildUrl(context, OPS + "play_record_add&modelid=" + modelid + "&id=" + id);
        OkgoUtils.requestGet(context, url, callback, CacheMode.NO_CACHE, null);
    }
}

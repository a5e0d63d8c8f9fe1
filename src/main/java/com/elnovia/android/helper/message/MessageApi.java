package com.elnovia.android.helper.message;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * Changes to the user's messages: marking read, deleting one, clearing a type (1 interaction,
 * 2 system) or a category (action2). Answers a ResultBean (error "0").
 */
public class MessageApi {

    static final String API = ApiUrls.HOST + "index.php?op=";

    /** Marks the messages with these ids (comma-separated) read. */
    public static void markRead(Context context, String ids, OkGoHelper.ResponseCallback callback) {
        get(context, API + "message_read&ids=" + ids, callback);
    }

    /** Marks every message of a type read. */
    public static void markAllRead(Context context, String type, OkGoHelper.ResponseCallback callback) {
        get(context, API + "message_read&type=" + type, callback);
    }

    public static void deleteMessage(Context context, String messageid, OkGoHelper.ResponseCallback callback) {
        get(context, API + "message_delete&messageid=" + messageid, callback);
    }

    public static void deleteOne(Context context, String messageid, OkGoHelper.ResponseCallback callback) {
        deleteMessage(context, messageid, callback);
    }

    /** Deletes the messages of a type, or of one category when action2 is given. */
    public static void clearMessages(Context context, String type, String action2, OkGoHelper.ResponseCallback callback) {
        String url = API + "message_clear";
        if (CommonUtils.isNotEmpty(type)) {
            url += "&type=" + type;
        }
        if (CommonUtils.isNotEmpty(action2)) {
            url += "&action2=" + action2;
        }
        get(context, url, callback);
    }

    public static void deleteAll(Context context, String type, String action2, OkGoHelper.ResponseCallback callback) {
        clearMessages(context, type, action2, callback);
    }

    private static void get(Context context, String url, OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url), callback, CacheMode.NO_CACHE, null);
    }
}

/*
 * Talks to the backend for play records, given a model id or a ready op string. fetchCount reads
 * one page just to get the total, and change runs a clear or delete op and broadcasts the given
 * action only when the backend reports success.
 */
package com.elnovia.android.data.record;

import android.content.Context;
import android.content.Intent;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.record.OnRecordCountListener;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import org.json.JSONObject;

/**
 * The backend side of the play records shared by songs (21) and video programmes (30): the count,
 * clearing and deleting. A change is announced with the given broadcast action.
 */
class RecordCounter {

    /** Address of a backend op, without the session parameters. */
    private static final String OPS = ApiUrls.HOST + "index.php?op=";

    static void fetchCount(Context context, String modelid, final OnRecordCountListener listener) {
        // page=1&num=1 asks for the smallest page, since only data.total is read.
        String url = ApiUrls.buildUrl(context, ApiUrls.PLAY_RECORD) + "&modelid=" + modelid + "&page=1&num=1";
        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                JSONObject data = new JSONObject(response).optJSONObject("data");
                // A missing data object reports "0". The count is turned back into a String
                // because the listener takes one.
                listener.onRecordCount(String.valueOf(data == null ? 0 : CommonUtils.toInt(data.optString("total"))));
            }
        }, CacheMode.NO_CACHE, null);
    }

    static void change(final Context context, String op, final String action) {
        // The op is appended to the address first, and buildUrl then adds the session parameters.
        String url = ApiUrls.buildUrl(context, OPS + op);
        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(context, "删除播放记录失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                // Only an error of "0" counts as success. Anything else goes to onFailure(null),
                // which shows the same toast as a network failure, and no broadcast is sent.
                if ("0".equals(new JSONObject(response).optString("error"))) {
                    context.sendBroadcast(new Intent(action));
                } else {
                    onFailure(null);
                }
            }
        }, CacheMode.NO_CACHE, null);
    }
}

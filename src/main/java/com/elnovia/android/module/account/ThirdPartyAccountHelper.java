package com.elnovia.android.module.account;

import android.content.Context;
import android.view.View;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Removes a QQ / Weibo / WeChat account from the logged-in user (binding one goes through the
 * LoginApi third-party calls).
 */
public class ThirdPartyAccountHelper {

    /** The op that unbinds; not among the ApiUrls members. */
    static final String UNBIND_URL = ApiUrls.HOST + "index.php?op=third_unbind";

    public interface ThirdPartyUnbindCallback {
        void onSuccess();
    }

    /** type: "qq", "weibo" or "weixin". The row stays unclickable while the request runs. */
    public static void unbind(final Context context, String type, final View view, final ThirdPartyUnbindCallback callback) {
        view.setClickable(false);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        OkgoUtils.requestPost(context, ApiUrls.buildUrl(context, UNBIND_URL), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                view.setClickable(true);
                CommonUtils.showToast(context, "解除绑定失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                view.setClickable(true);
                JSONObject json = new JSONObject(response);
                if ("0".equals(json.optString("error"))) {
                    callback.onSuccess();
                } else {
                    CommonUtils.showToast(context, json.optString("msg"));
                }
            }
        }, CacheMode.NO_CACHE, null, params);
    }
}

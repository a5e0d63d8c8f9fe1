package com.elnovia.android.module.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.net.URLEncoder;

/**
 * Push notifications: registering with the push service after login, keeping the device's push
 * token and reporting it to the backend (op=push_token), reading a tapped notification and
 * reporting the tap (op=push_click).
 */
public class PushHelper {

    private static final String PREFS = "push";
    private static final String KEY_TOKEN = "token";

    /** Push is set up (after login); tokens that arrive before are dropped. */
    private static volatile boolean enabled;

    public static void init(Context context, String appId, String appKey) {
        enabled = true;
        MiPushClient.registerPush(context.getApplicationContext(), appId, appKey);
    }

    public static boolean isPushEnabled() {
        return enabled;
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /** The push token of this device: the one received in this run, else the one kept. */
    public static String getClientId(MyApp app) {
        if (CommonUtils.isNotEmpty(app.pushToken)) {
            return app.pushToken;
        }
        return prefs(app).getString(KEY_TOKEN, "");
    }

    public static void reportToken(Context context, String token, String channel) {
        String url = ApiUrls.buildUrl(context, ApiUrls.HOST + "index.php?op=push_token")
                + "&token=" + encode(token) + "&channel=" + encode(channel);
        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback(), CacheMode.NO_CACHE, "push_token");
    }

    public static void reportClick(Activity activity, String clientId, String messageId, OkGoHelper.ResponseCallback callback) {
        String url = ApiUrls.buildUrl(activity, ApiUrls.HOST + "index.php?op=push_click")
                + "&clientid=" + encode(clientId) + "&messageid=" + encode(messageId);
        OkgoUtils.requestGet(activity, url, callback, CacheMode.NO_CACHE, "push_click");
    }

    /**
     * The tapped notification of an intent (extras push_id, modelid, typeid, id, url, title,
     * content), or null when the intent carries none of them.
     */
    public static PushMessage parseMessage(Intent intent) {
        if (intent == null) {
            return null;
        }
        String messageId = intent.getStringExtra("push_id");
        String type = intent.getStringExtra("modelid");
        String targetId = intent.getStringExtra("id");
        String url = intent.getStringExtra("url");
        if (messageId == null && type == null && targetId == null && url == null) {
            return null;
        }
        return new PushMessage(messageId, type, intent.getStringExtra("typeid"), targetId, url,
                intent.getStringExtra("title"), intent.getStringExtra("content"));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

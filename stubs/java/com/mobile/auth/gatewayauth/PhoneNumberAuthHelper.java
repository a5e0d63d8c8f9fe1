/*
 * Stand-in for Aliyun one-key phone login (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper): operator
 * number authentication is a sign-in service that is not rebuilt. Every check and token request answers,
 * on the main thread, onTokenFailed with code "600008" (one-key login unavailable), so the app falls back
 * to the SMS code. It never yields a token.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    static final String CODE_UNAVAILABLE = "600008";

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private AuthUIConfig uiConfig;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void checkEnvAvailable(int type) {
        fail();
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        fail();
    }

    public void getVerifyToken(int timeoutMillis) {
        fail();
    }

    public void quitLoginPage() {
    }

    private void fail() {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        final String ret;
        try {
            ret = new JSONObject().put("code", CODE_UNAVAILABLE).put("msg", "一键登录不可用").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onTokenFailed(ret);
            }
        });
    }
}

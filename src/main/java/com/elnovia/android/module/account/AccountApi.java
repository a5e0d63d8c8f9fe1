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
 * Account checks before login and registration: the local phone-number rules and the server's
 * answers whether a name, number or e-mail is free and whether a login needs the captcha.
 */
public class AccountApi {

    public interface CodeCheckCallback {
        void onResult(boolean needCaptcha);
    }

    public interface OnCheckListener {
        void onCheck(boolean isAvailable);
    }

    /** A mainland mobile number (11 digits starting with 1); no message. */
    public static boolean isValidPhone(Context context, String phone) {
        return CommonUtils.isValidPhone(context, phone);
    }

    public static boolean isMobileValid(Context context, String phone) {
        return CommonUtils.isValidPhone(context, phone);
    }

    /** Like isValidPhone, telling the user what is wrong. */
    public static boolean checkMobile(Context context, String phone) {
        if (!CommonUtils.isNotEmpty(phone)) {
            CommonUtils.showToast(context, "请输入手机号");
            return false;
        }
        if (!CommonUtils.isValidPhone(context, phone)) {
            CommonUtils.showToast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /** Whether the server wants the captcha before a password login of this account. */
    public static void checkNeedCaptcha(Context context, String account, final CodeCheckCallback callback) {
        String url = ApiUrls.buildUrl(context, ApiUrls.API_NEED_CAPTCHA) + "&account=" + encode(account);
        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                callback.onResult(false);
            }

            @Override
            public void onResponse(String response) throws Exception {
                callback.onResult(new JSONObject(response).optInt("need_captcha") == 1);
            }
        }, CacheMode.NO_CACHE, null);
    }

    public static void checkCaptcha(Context context, String account, CodeCheckCallback callback) {
        checkNeedCaptcha(context, account, callback);
    }

    public static void checkAccountCode(Context context, String account, CodeCheckCallback callback) {
        checkNeedCaptcha(context, account, callback);
    }

    /** Asks whether the user name is free; a taken name shows the server's msg on the input. */
    public static void checkUsername(final Context context, final View input, String username, final OnCheckListener listener) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        OkgoUtils.requestPost(context, ApiUrls.buildUrl(context, ApiUrls.API_CHECK_USERNAME), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(context, "用户名检查失败，请重试");
                listener.onCheck(false);
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                boolean free = "0".equals(json.optString("error"));
                if (!free) {
                    CommonUtils.showToast(context, json.optString("msg"));
                    if (input != null) {
                        input.requestFocus();
                    }
                }
                listener.onCheck(free);
            }
        }, CacheMode.NO_CACHE, null, params);
    }

    /** Answer {error, msg}: error 0 when no account uses this e-mail. */
    public static void checkEmail(Context context, String email, OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        OkgoUtils.requestPost(context, ApiUrls.buildUrl(context, ApiUrls.API_CHECK_EMAIL), callback, CacheMode.NO_CACHE, null, params);
    }

    /** Answer {error, msg}: error 0 when the number may be used; the button waits for the answer. */
    public static void checkPhone(Context context, final View button, String mobile, final OkGoHelper.ResponseCallback callback) {
        if (button != null) {
            button.setClickable(false);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        OkgoUtils.requestPost(context, ApiUrls.buildUrl(context, ApiUrls.API_CHECK_MOBILE), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                if (button != null) {
                    button.setClickable(true);
                }
                callback.onFailure(e);
            }

            @Override
            public void onResponse(String response) throws Exception {
                if (button != null) {
                    button.setClickable(true);
                }
                callback.onResponse(response);
            }
        }, CacheMode.NO_CACHE, null, params);
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }
}

package com.elnovia.android.feature.bind;

import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.LinkedHashMap;

/**
 * The last step of a login held back for safety: the user either binds a mobile number / e-mail
 * (submitBind) or proves the bound one with the code sent to it (submitCheck). When the server
 * accepts the code, the held-back login (user, way) is completed.
 */
public class BindSubmitter {

    /** Binds target (a mobile number or an e-mail) with the code typed into codeInput. */
    public static void submitBind(BaseActivity activity, boolean useMobile, EditText codeInput, TextView commitButton,
                                  UserBean user, int way, String target) {
        String code = codeInput.getText().toString().trim();
        if (!CommonUtils.isNotEmpty(target)) {
            CommonUtils.showToast(activity, useMobile ? "请输入手机号" : "请输入邮箱");
            return;
        }
        if (!CommonUtils.isNotEmpty(code)) {
            CommonUtils.showToast(activity, "请输入验证码");
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(useMobile ? "mobile" : "email", target);
        params.put("code", code);
        String url = withSession(useMobile ? ApiUrls.modifyMobileUrl() : ApiUrls.modifyEmailUrl(), user);
        send(activity, url, params, commitButton, user, way);
    }

    /** Checks the code sent to the user's bound mobile number or e-mail. */
    public static void submitCheck(BaseActivity activity, boolean useMobile, EditText codeInput, TextView commitButton,
                                   UserBean user, int way) {
        String code = codeInput.getText().toString().trim();
        if (!CommonUtils.isNotEmpty(code)) {
            CommonUtils.showToast(activity, "请输入验证码");
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(useMobile ? "mobile" : "email", useMobile ? user.getMobile() : user.getEmail());
        params.put("code", code);
        String url = withSession(useMobile ? ApiUrls.sendSmsCodeUrl() : ApiUrls.sendEmailCodeUrl(), user);
        send(activity, url, params, commitButton, user, way);
    }

    /** The user is not stored yet, so the held-back session goes along explicitly. */
    private static String withSession(String url, UserBean user) {
        return url + "&uid=" + user.getUid() + "&auth=" + user.getAuth();
    }

    private static void send(final BaseActivity activity, String url, LinkedHashMap<String, String> params,
                             final TextView commitButton, final UserBean user, final int way) {
        commitButton.setClickable(false);
        activity.requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                commitButton.setClickable(true);
                CommonUtils.showToast(activity, e.getMessage());
            }

            @Override
            public void onResponse(String response) throws Exception {
                commitButton.setClickable(true);
                JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                if ("0".equals(json.optString("error"))) {
                    LoginApi.onLoginSuccess(activity, user, way);
                    activity.finish();
                } else {
                    CommonUtils.showToast(activity, json.optString("msg"));
                }
            }
        }, params, CacheMode.NO_CACHE);
    }
}

/*
 * Sends the login and third-party requests as uncached POSTs to ApiUrls keys, then completes a
 * login from the server's answer. The request methods only build parameters and often make the
 * tapped button unclickable. The caller must pass the answer to a handle* method, which makes the
 * button clickable again and, for a login, runs saveLoginInfo. saveLoginInfo stores the user,
 * refreshes the account info, notifies screens by broadcasts and EventBus, and finishes the login
 * activities. logout and handleInvalidUser undo the stored login and announce USER_EXIST.
 */
package com.elnovia.android.module.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovia.android.R;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.LoginByNameActivity;
import com.elnovia.android.activity.LoginCutenameActivity;
import com.elnovia.android.activity.LoginIdActivity;
import com.elnovia.android.activity.LoginIdBindActivity;
import com.elnovia.android.activity.LoginPasswordActivity;
import com.elnovia.android.activity.RegisterInfoActivity;
import com.elnovia.android.activity.SetAccountActivity;
import com.elnovia.android.activity.SmsCodeActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.event.UserStateEvent;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.storage.AccountStore;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Logging in and out. The login requests hand the raw answer to the caller's callback; the
 * handle* methods read it: error "0" with a non-empty data.auth is a login, whose user
 * (uid + auth) is stored, announced with LOGIN_SUCCESS and closes the login screens.
 */
public class LoginApi {

    /** Password login: type 21 directly, 20 after the captcha (callData). */
    public static void login(Context context, View button, boolean byAccount, int type, String account, String password,
                             String callData, OkGoHelper.ResponseCallback callback) {
        // The button stays unclickable until the caller hands the answer to a handle* method;
        // nothing in this class re-enables it otherwise.
        if (button != null) {
            button.setClickable(false);
        }
        // A LinkedHashMap keeps the parameters in insertion order for the request.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("type", String.valueOf(type));
        params.put("mode", byAccount ? "account" : "username");
        // Signing runs after every field is in the map; without captcha data it is skipped.
        if (callData != null) {
            RequestSigner.sign(params, callData);
        }
        post(context, ApiUrls.API_LOGIN, params, callback);
    }

    /** SMS-code login; error "2" means the number is not registered yet. */
    public static void loginByCode(Context context, View button, String mobile, String code, OkGoHelper.ResponseCallback callback) {
        if (button != null) {
            button.setClickable(false);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        post(context, ApiUrls.API_LOGIN_CODE, params, callback);
    }

    /** One-tap login with the carrier token. */
    public static void loginWithPhoneToken(Context context, String token, OkGoHelper.ResponseCallback callback) {
        // Uses the same endpoint as loginWithPhoneAndToken, which also sends the typed number.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        post(context, ApiUrls.API_LOGIN_PHONE_TOKEN, params, callback);
    }

    /** Login with a typed number verified by the carrier token. */
    public static void loginWithPhoneAndToken(Context context, String mobile, String token, OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("token", token);
        post(context, ApiUrls.API_LOGIN_PHONE_TOKEN, params, callback);
    }

    /**
     * Third-party login (login true) or binding the third-party account to the logged-in user
     * (login false).
     */
    public static void loginWithWechatToken(boolean login, Context context, String token, String openid, String unionid,
                                            String expires, OkGoHelper.ResponseCallback callback) {
        third(login, context, "weixin", token, openid, unionid, expires, callback);
    }

    /**
     * Sends the same request as loginWithWechatToken; loginWeibo and loginQq below pass straight
     * through in the same way.
     */
    public static void loginWeixin(boolean login, Context context, String token, String openid, String unionid,
                                   String expires, OkGoHelper.ResponseCallback callback) {
        third(login, context, "weixin", token, openid, unionid, expires, callback);
    }

    public static void loginWithWeiboToken(boolean login, Context context, View button, Oauth2AccessToken token,
                                           OkGoHelper.ResponseCallback callback) {
        if (button != null) {
            button.setClickable(false);
        }
        // Weibo gives no union id or expiry, so its uid goes in as openid; a null token sends a
        // null token and a null openid.
        third(login, context, "weibo", token == null ? null : token.getAccessToken(), token == null ? null : token.getUid(),
                null, null, callback);
    }

    public static void loginWeibo(boolean login, Context context, View button, Oauth2AccessToken token,
                                  OkGoHelper.ResponseCallback callback) {
        loginWithWeiboToken(login, context, button, token, callback);
    }

    public static void loginWithQqToken(boolean login, Context context, View button, String token, String openid,
                                        String expires, String unionid, OkGoHelper.ResponseCallback callback) {
        if (button != null) {
            button.setClickable(false);
        }
        // This method takes expires before unionid, while third takes unionid before expires, so
        // the order here is deliberate.
        third(login, context, "qq", token, openid, unionid, expires, callback);
    }

    public static void loginQq(boolean login, Context context, View button, String token, String openid,
                               String expires, String unionid, OkGoHelper.ResponseCallback callback) {
        loginWithQqToken(login, context, button, token, openid, expires, unionid, callback);
    }

    private static void third(boolean login, Context context, String type, String token, String openid, String unionid,
                              String expires, OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("token", token);
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("expires", expires);
        // bind is the inverse of login: "0" logs in and "1" binds.
        params.put("bind", login ? "0" : "1");
        post(context, ApiUrls.API_LOGIN_THIRD, params, callback);
    }

    /**
     * Registers a third-party account at url (ApiUrls.thirdLoginUrlType*): with an e-mail and the
     * captcha, or with a mobile number and its SMS code.
     */
    public static void thirdRegister(Context context, View button, String url, String token, String connectId, String unionId,
                                     String username, String password, String avatar, OkGoHelper.ResponseCallback callback,
                                     String captchaCode, boolean isEmail, String account, String smsCode) {
        if (button != null) {
            button.setClickable(false);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("connectid", connectId);
        params.put("unionid", unionId);
        // In the e-mail case, sign runs while only token, connectid, unionid and email are in the
        // map; username, password, avatar and from are added after it.
        if (isEmail) {
            params.put("email", account);
            RequestSigner.sign(params, captchaCode);
        } else {
            params.put("mobile", account);
            params.put("code", smsCode);
        }
        params.put("username", username);
        params.put("password", password);
        params.put("avatar", avatar);
        params.put("from", "android");
        // url goes through ApiUrls.buildUrl in post, the same as the fixed keys.
        post(context, url, params, callback);
    }

    public static void registerThirdParty(Context context, View button, String url, String token, String connectId, String unionId,
                                          String username, String password, String avatar, OkGoHelper.ResponseCallback callback,
                                          String captchaCode, boolean isEmail, String account, String smsCode) {
        thirdRegister(context, button, url, token, connectId, unionId, username, password, avatar, callback, captchaCode,
                isEmail, account, smsCode);
    }

    /**
     * Reads a login or register answer: a login is completed, any other answer shows its msg. The
     * button is made clickable again.
     */
    public static void handleLoginResult(Context context, View button, String response, int way) {
        if (button != null) {
            button.setClickable(true);
        }
        // A response that is not JSON lands in the catch and shows the generic login error.
        try {
            JSONObject json = new JSONObject(response);
            UserBean user = loggedInUser(json);
            if (user != null) {
                onLoginSuccess(context, user, way);
            } else if (CommonUtils.isNotEmpty(json.optString("msg"))) {
                CommonUtils.showToast(context, json.optString("msg"));
            }
        } catch (Exception e) {
            CommonUtils.showToast(context, "登录异常！");
        }
    }

    public static void handleLoginResponse(Context context, View button, String response, int way) {
        handleLoginResult(context, button, response, way);
    }

    public static void handleResponse(Context context, View button, String response, int way) {
        handleLoginResult(context, button, response, way);
    }

    /**
     * Third-party variant: a login is completed and passed on to callback.onResponse; error "2"
     * (no account bound to it yet) fails with the nobangaccount text, other answers with their
     * msg.
     */
    public static void handleLoginResult(View button, String response, Context context, OkGoHelper.ResponseCallback callback,
                                         int way) {
        if (button != null) {
            button.setClickable(true);
        }
        // Here callback always gets an outcome: onResponse after the login is stored, onFailure
        // otherwise. An exception from onLoginSuccess or from callback.onResponse also ends in
        // onFailure.
        try {
            JSONObject json = new JSONObject(response);
            UserBean user = loggedInUser(json);
            if (user != null) {
                onLoginSuccess(context, user, way);
                callback.onResponse(response);
            } else if ("2".equals(json.optString("error"))) {
                callback.onFailure(new Exception(context.getString(R.string.nobangaccount)));
            } else {
                String msg = json.optString("msg");
                if (CommonUtils.isNotEmpty(msg)) {
                    CommonUtils.showToast(context, msg);
                }
                callback.onFailure(new Exception(msg));
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    private static UserBean loggedInUser(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // Example: {"error":0,"data":{"auth":"x"}} counts, since optString turns the number 0 into
        // "0". {"error":"0","data":{"auth":""}} gives null, as does any answer without a data
        // object.
        if (!"0".equals(json.optString("error")) || data == null || !CommonUtils.isNotEmpty(data.optString("auth"))) {
            return null;
        }
        // Gson maps the whole data object onto UserBean, so its field names must match the
        // server's keys.
        return new Gson().fromJson(data.toString(), UserBean.class);
    }

    public static void onLoginSuccess(Context context, UserBean user, int way) {
        saveLoginInfo(context, user, way);
    }

    /**
     * Stores the user and the login way, loads the account info, announces LOGIN_SUCCESS and
     * closes the login screens (a finished sign-up as well).
     */
    public static void saveLoginInfo(Context context, UserBean user, int way) {
        // The user is stored first so that account loading, the broadcast receivers and the event
        // subscribers all read the new login.
        UserManager.saveUser(context, user);
        new AppSettings(context).setLoginType(way);
        // An activity reloads its own account info; otherwise the application does it, and with
        // neither, nothing is loaded.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).fetchAccountInfo(null);
        } else if (MyApp.instance != null) {
            MyApp.instance.loadUserInfo();
        }
        broadcast(context, new Intent("LOGIN_SUCCESS"));
        EventBus.getDefault().post(new UserStateEvent());
        // Each login and sign-up screen class is passed to ActivityStack.finishActivity in turn.
        ActivityStack.finishActivity(LoginByNameActivity.class);
        ActivityStack.finishActivity(LoginPasswordActivity.class);
        ActivityStack.finishActivity(LoginCutenameActivity.class);
        ActivityStack.finishActivity(LoginIdActivity.class);
        ActivityStack.finishActivity(LoginIdBindActivity.class);
        ActivityStack.finishActivity(SmsCodeActivity.class);
        ActivityStack.finishActivity(SetAccountActivity.class);
        ActivityStack.finishActivity(RegisterInfoActivity.class);
        ActivityStack.finishActivity(LoginActivityV1.class);
    }

    /**
     * A login pushed by a web page (synclogin); finish closes the calling screen as well.
     */
    public static void loginWithUser(Context context, UserBean user, int way, boolean finish) {
        saveLoginInfo(context, user, way);
        // Only an activity context can be finished; for any other context, finish has no effect.
        if (finish && context instanceof BaseActivity) {
            ((BaseActivity) context).finish();
        }
    }

    /** Forgets the stored login without telling the screens. */
    public static void clearLogin(Context context) {
        UserManager.clear(context);
        MyApp.setAccountInfo(null);
        new AccountStore(context).save(null);
    }

    /** Logs out and tells the screens (USER_EXIST). */
    public static void logout(Context context) {
        // The login is cleared before the broadcast, so receivers already see no user.
        clearLogin(context);
        broadcast(context, new Intent("USER_EXIST"));
        EventBus.getDefault().post(new UserStateEvent());
    }

    /** The stored session is no longer accepted: log out and ask for a new login. */
    public static void handleInvalidUser(BaseActivity activity) {
        CommonUtils.showToast(activity, "登录信息失效，请重新登录！");
        logout(activity);
        // Logout happens before the login screen opens, so that screen starts without a user.
        LoginActivityV1.start(activity);
    }

    /** Screens listen either through LocalBroadcastManager or with a receiver of their own. */
    static void broadcast(Context context, Intent intent) {
        // Sent twice: locally for LocalBroadcastManager receivers, and app-wide, limited by
        // setPackage to this app, for receivers registered on the context.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // A copy is made so the caller's intent is left unchanged.
        Intent global = new Intent(intent);
        global.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(global);
    }

    private static void post(Context context, String url, LinkedHashMap<String, String> params,
                             OkGoHelper.ResponseCallback callback) {
        // Every request here is uncached, and the key becomes a full URL through ApiUrls.buildUrl.
        OkgoUtils.requestPost(context, ApiUrls.buildUrl(context, url), callback, CacheMode.NO_CACHE, null, params);
    }
}

package com.elnovia.android.module.signin;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.points.ExtrahookBean;
import com.elnovia.android.bean.gson.points.SignResultBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.lzy.okgo.cache.CacheMode;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;

/**
 * Today's check-in (签到): asks the backend to sign the user in and reports the points it gave.
 * A successful check-in is announced as "SIGN_SUCCESS" (in-app broadcast for the tab pages, and an
 * EventBus string for the task lists), so the task lists and the "我的" tab reload.
 */
public class ShareRewardHelper {

    /** Check-in endpoint: the answer is a SignResultBean whose extra_hook.point.value holds the points. */
    static final String SIGNIN_URL = ApiUrls.HOST + "index.php?op=signin";

    public interface RewardCallback {
        void onSuccess(int plus_point);
    }

    private ShareRewardHelper() {
    }

    /**
     * Signs the user in. {@code trigger} (the check-in button) takes no taps while the request is
     * under way.
     */
    public static void signIn(final BaseActivity activity, final RewardCallback callback, final View trigger) {
        if (trigger != null) {
            if (!trigger.isEnabled()) {
                return;
            }
            trigger.setEnabled(false);
        }
        String url = ApiUrls.buildUrl(activity, SIGNIN_URL);
        // Never answered from the cache: a stored "signed in" must not stand for today's check-in.
        activity.requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                if (trigger != null) {
                    trigger.setEnabled(true);
                }
                CommonUtils.showToast(activity, "签到失败，请检查网络");
            }

            @Override
            public void onResponse(String response) throws Exception {
                if (trigger != null) {
                    trigger.setEnabled(true);
                }
                SignResultBean result = new Gson().fromJson(response, SignResultBean.class);
                if (result == null || !"0".equals(result.getError())) {
                    CommonUtils.showToast(activity, result != null && CommonUtils.isNotEmpty(result.getMsg())
                            ? result.getMsg() : "签到失败");
                    return;
                }
                int points = 0;
                ExtrahookBean hook = result.getExtra_hook();
                if (hook != null && hook.getPoint() != null) {
                    points = CommonUtils.parseInt(hook.getPoint().getValue());
                }
                activity.sendBroadcast(new Intent("SIGN_SUCCESS"));
                EventBus.getDefault().post("SIGN_SUCCESS");
                if (callback != null) {
                    callback.onSuccess(points);
                }
            }
        }, new LinkedHashMap<String, String>(), CacheMode.NO_CACHE);
    }
}

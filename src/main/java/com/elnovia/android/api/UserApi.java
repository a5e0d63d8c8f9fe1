package com.elnovia.android.api;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.util.okgo.OkGoHelper;

/**
 * The profile of the logged-in user (op=user_info): a flat PersonBean (uid, avatar, username ...);
 * without a session the answer carries no uid.
 */
public class UserApi {

    public static void fetchPersonInfo(BaseActivity activity, OkGoHelper.ResponseCallback callback) {
        String url = ApiUrls.buildUrl(activity, ApiUrls.HOST + "index.php?op=user_info");
        activity.requestWithTag(url, callback, "fetchPersonInfo");
    }
}

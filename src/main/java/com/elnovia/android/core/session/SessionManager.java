package com.elnovia.android.core.session;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.cache.CacheMode;

/**
 * The logged-in session seen from a screen: refreshing the account it holds, and asking the
 * backend whether a newer app version exists.
 */
public class SessionManager {

    private final Context context;

    public SessionManager(Context context) {
        this.context = context;
    }

    /** Reloads the account info of the logged-in user; does nothing when no one is logged in. */
    public void refresh() {
        if (context instanceof BaseActivity && CommonUtils.isNotEmpty(UserManager.getUid(context))) {
            ((BaseActivity) context).fetchAccountInfo(null);
        }
    }

    /** Asks for a newer version and tells the user what the answer was. */
    public void checkUpdate() {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        final BaseActivity activity = (BaseActivity) context;
        String url = ApiUrls.versionCheckUrl() + "&channel=" + CommonUtils.getChannel(activity)
                + "&version=" + ApiUrls.getAppVersion(activity);
        activity.requestInternal(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                JsonObject json = JsonParser.parseString(result).getAsJsonObject();
                JsonElement error = json.get("error");
                JsonElement data = json.get("data");
                // An update exists only when error is 0 and data is present.
                boolean hasNew = error != null && error.getAsInt() == 0 && data != null && !data.isJsonNull();
                CommonUtils.showToast(activity, hasNew ? "发现新版本" : "已是最新版本");
            }

            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "检查更新失败");
            }
        }, null, CacheMode.NO_CACHE, "version", false);
    }
}

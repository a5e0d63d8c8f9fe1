package com.elnovia.android.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnovia.android.bean.gson.UserBean;
import com.google.gson.Gson;

/**
 * Who is logged in: the user the login answered with (uid, auth and the rest of its fields), kept
 * in SharedPreferences as JSON. Empty until a login stores a user; cleared on logout.
 */
public class UserManager {

    private static final String PREFS = "user";
    private static final String KEY_USER = "user_json";

    /** The last parsed user and the JSON it came from, so repeated reads skip parsing. */
    private static UserBean cached;
    private static String cachedJson;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the logged-in user; later calls carry its uid and auth. */
    public static synchronized void saveUser(Context context, UserBean user) {
        if (user == null) {
            clear(context);
            return;
        }
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /** Forgets the logged-in user. */
    public static synchronized void clear(Context context) {
        prefs(context).edit().remove(KEY_USER).apply();
    }

    /** The logged-in user, or null when no one is logged in. */
    public static synchronized UserBean getUser(Context context) {
        if (context == null) {
            return null;
        }
        String json = prefs(context).getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        if (!json.equals(cachedJson)) {
            cached = new Gson().fromJson(json, UserBean.class);
            cachedJson = json;
        }
        return cached;
    }

    public static UserBean getUserBean(Context context) {
        return getUser(context);
    }

    public static UserBean getCurrentUser(Context context) {
        return getUser(context);
    }

    public static UserBean getUserInfo(Context context) {
        return getUser(context);
    }

    public static UserBean getLoginUser(Context context) {
        return getUser(context);
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** The uid of the logged-in user, or null. */
    public static String getUid(Context context) {
        UserBean user = getUser(context);
        return user == null ? null : text(user.getUid());
    }

    public static String getUserId(Context context) {
        return getUid(context);
    }

    public static String getLoginUid(Context context) {
        return getUid(context);
    }

    /** The user's own space is opened by uid. */
    public static String getSpaceId(Context context) {
        return getUid(context);
    }

    /** The id the classroom IM logs in with. */
    public static String getUserSig(Context context) {
        return getUid(context);
    }

    /** The auth the login answered with, or null. */
    public static String getAuth(Context context) {
        UserBean user = getUser(context);
        return user == null ? null : text(user.getAuth());
    }

    public static String getToken(Context context) {
        return getAuth(context);
    }

    public static String getAuthToken(Context context) {
        return getAuth(context);
    }
}

package com.elnovia.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnovia.android.bean.gson.address.AddressBean;
import com.google.gson.Gson;

/**
 * The app's settings and one-time flags, kept in SharedPreferences.
 */
public class AppSettings {

    private static final String PREFS = "settings";
    private static final String NET_OPEN = "net_open";
    private static final String CACHE_LIMIT = "cache_limit";
    private static final String LOGIN_TYPE = "login_type";
    private static final String LOGIN_MODE = "login_mode";
    private static final String ONE_TAP = "one_tap_login";
    private static final String PRIVACY_AGREED = "privacy_agreed";
    private static final String LOCATION_ENABLED = "location_enabled";
    private static final String LOCATION_INIT = "location_init";
    private static final String CACHED_CITY = "cached_city";
    private static final String GUIDE_SHOWN = "guide_shown";
    private static final String REAL_NAME_TIP = "real_name_tip_shown";
    private static final String STORAGE_PROMPT = "storage_prompt_confirmed";
    private static final String HIDE_TOOLBAR = "hide_live_toolbar";

    /** Cache limit in MB when none was picked. */
    public static final int DEFAULT_CACHE_LIMIT = 200;

    private final SharedPreferences sp;

    public AppSettings(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- playback over mobile data ("4G/5G播放") ----

    public boolean isNetOpen() {
        return sp.getBoolean(NET_OPEN, false);
    }

    public void setNetOpen(boolean open) {
        sp.edit().putBoolean(NET_OPEN, open).apply();
    }

    public boolean isMobileDataAllowed() {
        return isNetOpen();
    }

    public boolean isMobilePlayAllowed() {
        return isNetOpen();
    }

    // ---- cache size ----

    public int getLimit() {
        return sp.getInt(CACHE_LIMIT, DEFAULT_CACHE_LIMIT);
    }

    public void setLimit(int limitMb) {
        sp.edit().putInt(CACHE_LIMIT, limitMb).apply();
    }

    public int getCacheLimit() {
        return getLimit();
    }

    // ---- login ----

    /** How the user logged in last (2 e-mail, 3 name, 4/5/6 third party, 11/12 mobile); 0 if never. */
    public int getLoginType() {
        return sp.getInt(LOGIN_TYPE, 0);
    }

    public void setLoginType(int way) {
        sp.edit().putInt(LOGIN_TYPE, way).apply();
    }

    /**
     * Which optional entry the login screen shows (2/11 e-mail or id, 3 QQ, 4 Weibo, 5 name,
     * 6 password); the password entry unless set.
     */
    public int getLoginMode() {
        return sp.getInt(LOGIN_MODE, 6);
    }

    /** One-tap phone-number login (carrier service); off unless turned on. */
    public boolean isOneTapEnabled() {
        return sp.getBoolean(ONE_TAP, false);
    }

    // ---- privacy and the SDKs that wait for it ----

    public boolean isPrivacyAgreed() {
        return sp.getBoolean(PRIVACY_AGREED, false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        sp.edit().putBoolean(PRIVACY_AGREED, agreed).apply();
    }

    /** Share SDK calls start only after the privacy terms are agreed. */
    public boolean isUmengEnabled() {
        return isPrivacyAgreed();
    }

    /** Page statistics are sent only after the privacy terms are agreed. */
    public boolean isAnalyticsEnabled() {
        return isPrivacyAgreed();
    }

    // ---- location ----

    public boolean isLocationEnabled() {
        return sp.getBoolean(LOCATION_ENABLED, true);
    }

    /** Whether a location has been obtained once. */
    public boolean isLocationInit() {
        return sp.getBoolean(LOCATION_INIT, false);
    }

    public void setLocationInit(boolean init) {
        sp.edit().putBoolean(LOCATION_INIT, init).apply();
    }

    /** The city chosen or located last, or null. */
    public AddressBean getCachedCity() {
        String json = sp.getString(CACHED_CITY, null);
        return json == null ? null : new Gson().fromJson(json, AddressBean.class);
    }

    public void setCachedCity(AddressBean city) {
        if (city == null) {
            sp.edit().remove(CACHED_CITY).apply();
        } else {
            sp.edit().putString(CACHED_CITY, new Gson().toJson(city)).apply();
        }
    }

    // ---- one-time tips ----

    public boolean isGuideShown() {
        return sp.getBoolean(GUIDE_SHOWN, false);
    }

    public void setGuideShown() {
        sp.edit().putBoolean(GUIDE_SHOWN, true).apply();
    }

    /** Set once the user's real name is known, so the live rooms stop asking for it. */
    public boolean isRealNameTipShown() {
        return sp.getBoolean(REAL_NAME_TIP, false);
    }

    public void setRealNameTipShown() {
        sp.edit().putBoolean(REAL_NAME_TIP, true).apply();
    }

    public boolean isRealNameSet() {
        return isRealNameTipShown();
    }

    /** Whether the storage-permission notice before picking an image was confirmed. */
    public boolean isStoragePermissionGranted() {
        return sp.getBoolean(STORAGE_PROMPT, false);
    }

    /** Records the confirmation, so later picks skip the notice. */
    public void resetPermissionPrompt() {
        sp.edit().putBoolean(STORAGE_PROMPT, true).apply();
    }

    public boolean shouldHideToolbar() {
        return sp.getBoolean(HIDE_TOOLBAR, false);
    }
}

package com.elnovia.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.google.gson.Gson;

/**
 * The account info of the logged-in user (balance, levels, ...) as last loaded, kept in
 * SharedPreferences as JSON.
 */
public class AccountStore {

    private static final String PREFS = "account";
    private static final String KEY_INFO = "account_info";

    private final SharedPreferences sp;

    public AccountStore(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(AccountInfoBean info) {
        if (info == null) {
            sp.edit().remove(KEY_INFO).apply();
        } else {
            sp.edit().putString(KEY_INFO, new Gson().toJson(info)).apply();
        }
    }
}

package com.elnovia.android.module.tuner;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnovia.android.bean.gson.tuner.TunerSetting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tuner's setting records, kept in the app's preferences as JSON in the order they were saved.
 * The latest record is the setting in use; without one the default setting applies.
 */
public class TunerSettingStore {
    private static final String PREFS = "tuner_settings";
    private static final String KEY = "records";

    private static List<TunerSetting> read(Context context) {
        String json = prefs(context).getString(KEY, null);
        List<TunerSetting> list = json == null ? null
                : new Gson().<List<TunerSetting>>fromJson(json, new TypeToken<List<TunerSetting>>() {
                }.getType());
        return list == null ? new ArrayList<TunerSetting>() : list;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Saves a copy of the setting with the current time; returns the number of records (0 on failure). */
    public static int save(Context context, TunerSetting setting) {
        List<TunerSetting> list = read(context);
        Gson gson = new Gson();
        TunerSetting record = gson.fromJson(gson.toJson(setting), TunerSetting.class);
        record.setAddDate(System.currentTimeMillis());
        list.add(record);
        return prefs(context).edit().putString(KEY, gson.toJson(list)).commit() ? list.size() : 0;
    }

    /** The last saved setting, or a new default one. */
    public static TunerSetting getLatest(Context context) {
        List<TunerSetting> list = read(context);
        return list.isEmpty() ? new TunerSetting() : list.get(list.size() - 1);
    }

    /** All records, the latest first. */
    public static List<TunerSetting> getAll(Context context) {
        List<TunerSetting> list = read(context);
        Collections.reverse(list);
        return list;
    }

    public static int count(Context context) {
        return read(context).size();
    }
}

package com.elnovia.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the close time of each advert by its id, so a closed advert stays hidden for a while.
 */
public class AdSettingSp {
    private static final String NAME = "ad_setting";
    private final SharedPreferences sp;

    public AdSettingSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void save(AdSetting setting) {
        if (setting == null || setting.getId() == null) {
            return;
        }
        sp.edit().putString(setting.getId(), setting.getTime() + "," + setting.getTimeout()).apply();
    }

    /** The setting stored for the advert, or null when it was never closed. */
    public AdSetting get(String id) {
        String value = id == null ? null : sp.getString(id, null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            return new AdSetting(id, Long.parseLong(parts[0]), parts.length > 1 ? Long.parseLong(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

package com.elnovia.android.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Search events: the keyword event the result pages subscribe to, and the search history that
 * each search started from the search bar is posted to (newest first, each keyword once).
 */
public class SearchEvents {

    private static final String PREFS = "search_history";
    private static final String KEY = "keywords";
    private static final int MAX_SIZE = 10;

    /**
     * A keyword searched from the search bar; every result page reloads with it.
     */
    public static class SearchKeywordEvent {
        public String keyword;

        public SearchKeywordEvent(String keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * Puts the searched keyword at the front of the history, dropping an earlier entry of the same
     * keyword and the oldest entries beyond ten.
     */
    public static void post(Activity activity, SearchKeywordEvent event) {
        String keyword = event.keyword;
        List<String> history = loadHistory(activity);
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > MAX_SIZE) {
            history.remove(history.size() - 1);
        }
        prefs(activity).edit().putString(KEY, new Gson().toJson(history)).apply();
    }

    /**
     * The searched keywords, newest first; empty when nothing was searched yet.
     */
    public static List<String> loadHistory(Context context) {
        String json = prefs(context).getString(KEY, null);
        List<String> history = null;
        if (json != null) {
            history = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return history != null ? history : new ArrayList<String>();
    }

    public static void clearHistory(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

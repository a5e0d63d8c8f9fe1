/*
 * Remembers which news items have been read on this device as a set of ids stored in
 * SharedPreferences. isRead checks the set, and markRead adds an id and broadcasts the change.
 */
package com.elnovia.android.data.record;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elnovia.android.bean.gson.record.RecordZhengNewsListBean;

import java.util.HashSet;
import java.util.Set;

/**
 * The 筝快讯 news items read on this device, kept by id so that lists can grey out read titles. A
 * newly read item is announced with RECORD_ZHENG_NEWS_ADD.
 */
public class NewsReadRecord {

    private static final String PREFS = "zheng_news_read";
    private static final String KEY = "ids";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isRead(Context context, RecordZhengNewsListBean record) {
        // An item without an id is never reported as read.
        return record.getId() != null && prefs(context).getStringSet(KEY, new HashSet<String>()).contains(record.getId());
    }

    public static void markRead(Context context, RecordZhengNewsListBean record) {
        // Returns early for an item that is already read, so the broadcast fires only the first
        // time.
        if (record.getId() == null || isRead(context, record)) {
            return;
        }
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // then written back.
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(KEY, new HashSet<String>()));
        ids.add(record.getId());
        prefs(context).edit().putStringSet(KEY, ids).apply();
        context.sendBroadcast(new Intent("RECORD_ZHENG_NEWS_ADD"));
    }

    public static void saveRecord(Context context, RecordZhengNewsListBean record) {
        markRead(context, record);
    }

    public static void save(Context context, RecordZhengNewsListBean record) {
        markRead(context, record);
    }
}

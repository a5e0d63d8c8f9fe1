/*
 * Keeps a guest's recently played songs on the device and sends a logged-in user's plays to the
 * backend. The guest list is one Gson JSON array stored under "songs"; it is read whole by
 * getSongRecords, edited in memory and written back by save. Local counts come from the device
 * list only, while the backend count is fetched through RecordCounter.
 */
package com.elnovia.android.data.record;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.bean.gson.record.OnRecordCountListener;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.helper.history.HistoryRecorder;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Songs played recently. A logged-in user's records live on the backend; a guest's are kept on
 * the device, newest first, at most MAX_RECORDS. Changes are announced with ADD_TO_SONGRECORD and
 * REMOVE_FROM_SONGRECORD.
 */
public class HistoryStats {

    private static final int MAX_RECORDS = 100;
    private static final Gson GSON = new Gson();

    /**
     * Uses the application context so that an Activity passed in is not held by the preferences.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("song_history", Context.MODE_PRIVATE);
    }

    public static ArrayList<SongBean> getSongRecords(Context context) {
        String json = prefs(context).getString("songs", null);
        // Decodes a fresh list on every call, so a change to it is lost unless it is passed to
        // save.
        ArrayList<SongBean> songs = json == null ? null
                : GSON.<ArrayList<SongBean>>fromJson(json, new TypeToken<ArrayList<SongBean>>() {
        }.getType());
        // Nothing stored, or the stored JSON decoding to null, gives an empty list rather than
        // null.
        return songs == null ? new ArrayList<SongBean>() : songs;
    }

    private static void save(Context context, ArrayList<SongBean> songs) {
        prefs(context).edit().putString("songs", GSON.toJson(songs)).apply();
    }

    /**
     * Records a song that started playing: on the backend for a logged-in user, on the device for
     * a guest.
     */
    public static void addSong(final Context context, SongBean song) {
        // A song without an id cannot be deduplicated, so it is not recorded.
        if (song == null || song.getId() == null) {
            return;
        }
        // For a logged-in user nothing is written on the device. The broadcast is sent from the
        // response callback, only after the backend answers.
        if (UserManager.getUser(context) != null) {
            HistoryRecorder.record(context, "21", song.getId(), new OkGoHelper.ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    context.sendBroadcast(new Intent("ADD_TO_SONGRECORD"));
                }
            });
            return;
        }
        ArrayList<SongBean> songs = getSongRecords(context);
        // Removing any earlier entry first moves a replayed song to the front instead of listing
        // it twice.
        removeById(songs, song.getId());
        songs.add(0, song);
        // Drops the oldest entries from the end: with 100 stored, adding a new song leaves 101,
        // and the last one is removed.
        while (songs.size() > MAX_RECORDS) {
            songs.remove(songs.size() - 1);
        }
        save(context, songs);
        context.sendBroadcast(new Intent("ADD_TO_SONGRECORD"));
    }

    private static boolean removeById(ArrayList<SongBean> songs, String id) {
        boolean removed = false;
        Iterator<SongBean> it = songs.iterator();
        while (it.hasNext()) {
            // id is never null here because both callers pass a checked or given id, and every
            // copy with that id is removed.
            if (id.equals(it.next().getId())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Counts only the device list; a logged-in user's count has to come from fetchRecordCount.
     */
    public static int getLocalCount(Context context) {
        return getSongRecords(context).size();
    }

    public static int getRecordCount(Context context) {
        return getLocalCount(context);
    }

    public static int countHistory(Context context) {
        return getLocalCount(context);
    }

    public static void fetchRecordCount(Context context, OnRecordCountListener listener) {
        RecordCounter.fetchCount(context, "21", listener);
    }

    public static void fetchCount(Context context, OnRecordCountListener listener) {
        fetchRecordCount(context, listener);
    }

    public static void clearOnlineRecords(Context context) {
        RecordCounter.change(context, "play_record_clear&modelid=21", "REMOVE_FROM_SONGRECORD");
    }

    public static void clearLocalRecords(Context context) {
        save(context, new ArrayList<SongBean>());
        context.sendBroadcast(new Intent("REMOVE_FROM_SONGRECORD"));
    }

    public static void deleteRemote(Context context, String id) {
        RecordCounter.change(context, "play_record_delete&modelid=21&id=" + id, "REMOVE_FROM_SONGRECORD");
    }

    /**
     * notify announces the change so open lists reload.
     */
    public static void deleteLocal(Context context, String id, boolean notify) {
        ArrayList<SongBean> songs = getSongRecords(context);
        // Writes only if something was removed, but still broadcasts when notify is set.
        if (removeById(songs, id)) {
            save(context, songs);
        }
        if (notify) {
            context.sendBroadcast(new Intent("REMOVE_FROM_SONGRECORD"));
        }
    }
}

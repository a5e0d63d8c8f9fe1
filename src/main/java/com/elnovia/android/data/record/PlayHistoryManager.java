/*
 * Stores video play history in one SharedPreferences file with three kinds of keys: "programs"
 * holds a guest's programme list as a JSON array, "file_<programId>" holds the file last watched,
 * and "pos_<fileId>" holds "progress,length". Positions are written through saveProgress and read
 * back through getRecord and getProgress to resume playback. The backend list of a logged-in user
 * is handled through RecordCounter with its own count, clear and delete calls. A static switch,
 * recordEnabled, is kept here for the player to read.
 */
package com.elnovia.android.data.record;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elnovia.android.bean.gson.record.OnRecordCountListener;
import com.elnovia.android.bean.gson.tv.program.FileBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;
import com.elnovia.android.bean.gson.tv.program.ProgramRecordBean;

import java.util.ArrayList;

/**
 * Video play history. A guest's watched programmes are kept on the device (newest first, with the
 * file last watched); the position reached in each file (seconds) is kept for everyone so
 * playback can resume. A logged-in user's programme list lives on the backend. Changes are
 * announced with ADD_TO_TVRECORD and REMOVE_FROM_TVRECORD.
 */
public class PlayHistoryManager {

    private static final int MAX_RECORDS = 100;
    private static final Gson GSON = new Gson();

    /**
     * Whether the player writes positions by itself; screens that write their own turn it off.
     */
    private static boolean recordEnabled = true;

    /**
     * Uses the application context so that an Activity passed in is not held by the preferences.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("tv_history", Context.MODE_PRIVATE);
    }

    /**
     * Parses the stored array on every call; when nothing is stored, an empty array is returned.
     */
    private static JsonArray programs(Context context) {
        String json = prefs(context).getString("programs", null);
        return json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    // ---- switches ----------------------------------------------------------------------------

    public static void setRecordEnabled(boolean enabled) {
        // Static and not persisted, so the value is shared by the whole process and resets to true
        // when the process restarts.
        recordEnabled = enabled;
    }

    public static void setEnabled(boolean enabled) {
        setRecordEnabled(enabled);
    }

    public static void setHistoryFlag(boolean enabled) {
        setRecordEnabled(enabled);
    }

    public static boolean isRecordEnabled() {
        return recordEnabled;
    }

    // ---- positions ---------------------------------------------------------------------------

    public static void saveProgress(Context context, String fileId, long progress, long length) {
        if (fileId == null) {
            return;
        }
        // Stored as text such as "95,300" for 95 seconds reached in a 300-second file; each save
        // replaces the last one.
        prefs(context).edit().putString("pos_" + fileId, progress + "," + length).apply();
    }

    public static void savePosition(Context context, String fileId, int progress, int length) {
        saveProgress(context, fileId, progress, length);
    }

    public static ProgramRecordBean getRecord(Context context, String fileId) {
        // A null fileId or an unsaved file gives a record of 0 and 0.
        String value = fileId == null ? null : prefs(context).getString("pos_" + fileId, null);
        if (value == null) {
            return new ProgramRecordBean(0, 0);
        }
        String[] parts = value.split(",");
        // Parsed as long and narrowed to int, matching saveProgress, which takes longs.
        return new ProgramRecordBean((int) Long.parseLong(parts[0]), (int) Long.parseLong(parts[1]));
    }

    /**
     * The position to resume at, in seconds; 0 when the file was watched to the end.
     */
    public static int getProgress(Context context, String fileId) {
        ProgramRecordBean record = getRecord(context, fileId);
        // Progress 95 of 300 resumes at 95. Progress 300 of 300 gives 0, and so does an unsaved
        // file, since 0 < 0 is false.
        return record.getPlayProgress() < record.getPlayLength() ? record.getPlayProgress() : 0;
    }

    public static int getPlayPosition(Context context, String fileId) {
        return getProgress(context, fileId);
    }

    public static long getSavedPosition(Context context, String fileId) {
        return getProgress(context, fileId);
    }

    /**
     * Records which file of a programme was watched last and where it stopped.
     */
    public static void saveHistory(Context context, String programId, long length, long progress, String fileId) {
        // Uses the same "file_" key that saveLocalHistory writes, so getLastFileId sees either
        // one.
        prefs(context).edit().putString("file_" + programId, fileId).apply();
        // saveHistory takes length before progress, so the two are passed here in saveProgress's
        // order.
        saveProgress(context, fileId, progress, length);
    }

    public static String getLastFileId(Context context, String programId) {
        return prefs(context).getString("file_" + programId, null);
    }

    // ---- a guest's programme list ------------------------------------------------------------

    public static void saveLocalHistory(Context context, ProgramBean program, FileBean file) {
        if (program == null || program.getId() == null) {
            return;
        }
        // The whole programme is stored as JSON, with the watched file's id added as "fileId".
        JsonObject item = GSON.toJsonTree(program).getAsJsonObject();
        if (file != null) {
            item.addProperty("fileId", file.getId());
            prefs(context).edit().putString("file_" + program.getId(), file.getId()).apply();
        }
        JsonArray list = programs(context);
        JsonArray updated = new JsonArray();
        // The new entry goes first, and the old list is copied after it.
        updated.add(item);
        for (JsonElement e : list) {
            // The cap counts the new entry, so at most 100 are kept and the oldest fall off the
            // end.
            if (updated.size() >= MAX_RECORDS) {
                break;
            }
            // Skips the earlier copy of the same programme: saving A into [B, A] gives [A, B].
            if (!program.getId().equals(idOf(e))) {
                updated.add(e);
            }
        }
        prefs(context).edit().putString("programs", updated.toString()).apply();
        context.sendBroadcast(new Intent("ADD_TO_TVRECORD"));
    }

    /**
     * Returns null when an entry has no id, so such an entry never matches a programme id.
     */
    private static String idOf(JsonElement e) {
        JsonElement id = e.getAsJsonObject().get("id");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    public static ArrayList<ProgramBean> getTvRecords(Context context) {
        ArrayList<ProgramBean> result = new ArrayList<>();
        for (JsonElement e : programs(context)) {
            result.add(GSON.fromJson(e, ProgramBean.class));
        }
        return result;
    }

    public static int getLocalCount(Context context) {
        // Counts array entries without decoding them into beans.
        return programs(context).size();
    }

    public static int getRecordCount(Context context) {
        return getLocalCount(context);
    }

    public static int count(Context context) {
        return getLocalCount(context);
    }

    public static void clearLocalRecords(Context context) {
        // Removes only the programme list; the "file_" and "pos_" keys stay, so positions still
        // resume.
        prefs(context).edit().remove("programs").apply();
        context.sendBroadcast(new Intent("REMOVE_FROM_TVRECORD"));
    }

    /**
     * notify announces the change so open lists reload.
     */
    public static void removeLocalRecord(Context context, String programId, boolean notify) {
        JsonArray list = programs(context);
        JsonArray updated = new JsonArray();
        for (JsonElement e : list) {
            // A null programId removes nothing, but the list is still written back.
            if (programId == null || !programId.equals(idOf(e))) {
                updated.add(e);
            }
        }
        prefs(context).edit().putString("programs", updated.toString()).apply();
        if (notify) {
            context.sendBroadcast(new Intent("REMOVE_FROM_TVRECORD"));
        }
    }

    // ---- a logged-in user's programme list on the backend ------------------------------------

    public static void fetchRecordCount(Context context, OnRecordCountListener listener) {
        // Asks the backend for the logged-in user's total; the device list plays no part in it.
        RecordCounter.fetchCount(context, "30", listener);
    }

    public static void fetchCount(Context context, OnRecordCountListener listener) {
        fetchRecordCount(context, listener);
    }

    public static void clearOnlineRecords(Context context) {
        RecordCounter.change(context, "play_record_clear&modelid=30", "REMOVE_FROM_TVRECORD");
    }

    public static void removeRecord(Context context, String programId) {
        RecordCounter.change(context, "play_record_delete&modelid=30&id=" + programId, "REMOVE_FROM_TVRECORD");
    }
}

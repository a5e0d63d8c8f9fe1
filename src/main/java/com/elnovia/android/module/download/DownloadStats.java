/*
 * Keeps download records in one SQLite table through a single helper that is created lazily and
 * shared by every static method. Every write goes through update() and is keyed by (id, modelid),
 * so writing to an item with no record changes nothing. The exception is createRecord, which
 * inserts a fresh downloading row over any earlier one. Every read goes through query(), which
 * copies each row into a DownloadRecord, newest first. updateRecord reads the stored paths before
 * it writes, because a new path is added to the end of the old ones.
 */
package com.elnovia.android.module.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The download records of scores (modelid 29) and songs (21), kept in a small SQLite table: the
 * item's data (JSON of its bean), state, progress, size and the comma-joined paths of the files
 * already written. States: 1 paused, 2 downloading, 3 finished; 0 in a query means any state.
 */
public class DownloadStats {

    /**
     * ANY is never stored. getStatus returns it when an item has no record, and getRecords takes
     * it to mean no state filter.
     */
    public static final int ANY = 0;
    public static final int PAUSED = 1;
    public static final int DOWNLOADING = 2;
    public static final int FINISHED = 3;

    private static final String TABLE = "download";
    /**
     * Set on the first db() call and reused after that. It holds the application context, not the
     * context of whoever called first.
     */
    private static DbHelper helper;

    /** One downloaded (or downloading) item. */
    public static class DownloadRecord implements Serializable {
        /**
         * Only query() fills these fields, each from its own column (totalSize comes from
         * "total"). The setters change this object only, not the table.
         */
        private String id;
        private String modelid;
        private String title;
        private int status;
        private int progress;
        /**
         * Stored as text. It stays "0" until updateRecord gets a total above zero.
         */
        private String totalSize;
        private String paths;
        private String data;

        public String getId() {
            return id;
        }

        public String getModelId() {
            return modelid;
        }

        public String getTypeId() {
            return modelid;
        }

        public String getTitle() {
            return title;
        }

        public int getState() {
            return status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(String totalSize) {
            this.totalSize = totalSize;
        }

        /** The files already written, comma-joined in page order. */
        public String getPaths() {
            return paths;
        }

        public String getLocalImages() {
            return paths;
        }

        /** The item's bean as JSON. */
        public String getData() {
            return data;
        }

        public String getContent() {
            return data;
        }

        public String getJson() {
            return data;
        }

        public void setJson(String json) {
            this.data = json;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // The file is "download.db" at version 1. onUpgrade is empty, so raising the version
            // alone leaves the old table as it is.
            super(context, "download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The key (id, modelid) lets the same id exist under two models. It is also what lets
            // CONFLICT_REPLACE in createRecord find and replace the old row.
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT NOT NULL, modelid TEXT NOT NULL, title TEXT, "
                    + "status INTEGER NOT NULL DEFAULT 2, progress INTEGER NOT NULL DEFAULT 0, total TEXT, "
                    + "paths TEXT, data TEXT, time INTEGER, PRIMARY KEY (id, modelid))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * synchronized so two threads cannot each create a helper. After the first open,
     * getWritableDatabase returns the helper's open database.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    // ---- writing ----

    /** Starts (or starts again) the record of an item: downloading, nothing written yet. */
    static void createRecord(Context context, String id, String modelid, String title, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("modelid", modelid);
        values.put("title", title);
        values.put("status", DOWNLOADING);
        values.put("progress", 0);
        values.put("total", "0");
        values.put("paths", "");
        values.put("data", json);
        values.put("time", System.currentTimeMillis());
        // REPLACE deletes any row with the same id and modelid, so a restarted item loses its old
        // paths and total. Its time becomes now, which moves it to the top of every list.
        db(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** New progress (percent) and size; a non-null path is one more finished file. */
    public static void updateRecord(Context context, String id, String path, int progress, long total, String modelid) {
        // The read comes first for two reasons: an item with no record is left alone, and the
        // stored paths are needed for the append. The read and the write are separate calls.
        DownloadRecord record = queryRecord(context, id, modelid);
        if (record == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        // A total of zero or less keeps the stored size. For example, a length reported as -1
        // leaves the earlier "2048" in place.
        if (total > 0) {
            values.put("total", String.valueOf(total));
        }
        if (path != null) {
            String paths = record.getPaths();
            // Example: the stored paths "" plus "a.png" gives "a.png"; adding "b.png" next gives
            // "a.png,b.png".
            values.put("paths", paths == null || paths.isEmpty() ? path : paths + "," + path);
        }
        update(context, id, modelid, values);
    }

    public static void markRestarted(Context context, String id, String modelid) {
        setStatus(context, id, modelid, DOWNLOADING);
    }

    public static void pauseRecord(Context context, String id, String modelid) {
        setStatus(context, id, modelid, PAUSED);
    }

    /**
     * Progress becomes 100 whatever was reported last; the paths and total stay as they were.
     */
    public static void finishRecord(Context context, String id, String modelid) {
        ContentValues values = new ContentValues();
        values.put("status", FINISHED);
        values.put("progress", 100);
        update(context, id, modelid, values);
    }

    public static void removeRecord(Context context, String id, String modelid) {
        db(context).delete(TABLE, "id = ? AND modelid = ?", new String[]{id, modelid});
    }

    /** Drops every record that did not finish (their downloads can no longer go on). */
    public static void clearAll(Context context) {
        // Only finished rows survive; paused and downloading rows are deleted alike.
        db(context).delete(TABLE, "status <> ?", new String[]{String.valueOf(FINISHED)});
    }

    private static void setStatus(Context context, String id, String modelid, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        update(context, id, modelid, values);
    }

    private static void update(Context context, String id, String modelid, ContentValues values) {
        // When no row matches, SQLite changes zero rows and no error is raised.
        db(context).update(TABLE, values, "id = ? AND modelid = ?", new String[]{id, modelid});
    }

    // ---- reading ----

    public static DownloadRecord queryRecord(Context context, String id, String modelid) {
        // A null key counts as no record, so getStatus returns ANY and updateRecord does nothing.
        if (id == null || modelid == null) {
            return null;
        }
        ArrayList<DownloadRecord> list = query(context, "id = ? AND modelid = ?", new String[]{id, modelid});
        // Because (id, modelid) is the primary key, the list holds at most one row.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The state of an item, 0 when it has no record. */
    public static int getStatus(Context context, String id, String modelid) {
        DownloadRecord record = queryRecord(context, id, modelid);
        // Stored states run from 1 to 3, so 0 can only mean that the item has no record.
        return record == null ? ANY : record.getState();
    }

    /** The records of a model (null = every model) in one state (0 = any), newest first. */
    public static ArrayList<DownloadRecord> getRecords(Context context, int status, String modelid) {
        // Starting from "1 = 1" lets each filter be added with " AND". With ANY and a null model,
        // every row is returned. Example: status 3 and model "21" give "1 = 1 AND status = ? AND
        // modelid = ?" with the arguments ["3", "21"].
        StringBuilder where = new StringBuilder("1 = 1");
        ArrayList<String> args = new ArrayList<>();
        if (status != ANY) {
            where.append(" AND status = ?");
            args.add(String.valueOf(status));
        }
        if (modelid != null) {
            where.append(" AND modelid = ?");
            args.add(modelid);
        }
        // The arguments are added in the same order as their placeholders, which SQLite binds by
        // position.
        return query(context, where.toString(), args.toArray(new String[0]));
    }

    public static ArrayList<DownloadRecord> queryRecords(Context context, int status, String modelid) {
        return getRecords(context, status, modelid);
    }

    public static ArrayList<DownloadRecord> loadRecords(Context context, int status, String modelid) {
        return getRecords(context, status, modelid);
    }

    public static int count(Context context, int status, String modelid) {
        // Loads every matching row and counts the list rather than running a COUNT query.
        return getRecords(context, status, modelid).size();
    }

    public static int getDownloadCount(Context context, int status, String modelid) {
        return count(context, status, modelid);
    }

    /** Items not finished yet: downloading or paused. */
    public static ArrayList<DownloadRecord> getDownloading(Context context) {
        // Uses the same filter as clearAll, so these are exactly the rows that clearAll would
        // delete.
        return query(context, "status <> ?", new String[]{String.valueOf(FINISHED)});
    }

    public static ArrayList<DownloadRecord> getDownloadingList(Context context) {
        return getDownloading(context);
    }

    private static ArrayList<DownloadRecord> query(Context context, String where, String[] args) {
        ArrayList<DownloadRecord> list = new ArrayList<>();
        // Null columns select all of them. Rows are ordered by the time set in createRecord; rows
        // with the same time come in no fixed order.
        Cursor c = db(context).query(TABLE, null, where, args, null, null, "time DESC");
        try {
            while (c.moveToNext()) {
                DownloadRecord r = new DownloadRecord();
                // getColumnIndexOrThrow throws if the table lacks the column, instead of reading a
                // wrong index.
                r.id = c.getString(c.getColumnIndexOrThrow("id"));
                r.modelid = c.getString(c.getColumnIndexOrThrow("modelid"));
                r.title = c.getString(c.getColumnIndexOrThrow("title"));
                r.status = c.getInt(c.getColumnIndexOrThrow("status"));
                r.progress = c.getInt(c.getColumnIndexOrThrow("progress"));
                r.totalSize = c.getString(c.getColumnIndexOrThrow("total"));
                r.paths = c.getString(c.getColumnIndexOrThrow("paths"));
                r.data = c.getString(c.getColumnIndexOrThrow("data"));
                list.add(r);
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            c.close();
        }
        return list;
    }
}

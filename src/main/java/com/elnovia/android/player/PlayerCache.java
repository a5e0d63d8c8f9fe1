/*
 * Stores a playlist and its playing song as Gson JSON in the private "player_cache" preferences,
 * together with a flag and four strings. save writes all of them at once, setPlayingSong replaces
 * only the song, and the getters read each key back. A getter returns null or false for a key that
 * was never written.
 */
package com.elnovia.android.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.bean.gson.song.content.SongBean;

import java.util.ArrayList;

/**
 * The last playlist handed to the music box and the song that last played, kept in preferences
 * so the music icon can resume them after a restart. "radio" marks a song column (电台).
 */
public class PlayerCache {

    private static final String NAME = "player_cache";
    private static final Gson GSON = new Gson();

    private final SharedPreferences prefs;

    public PlayerCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Overwrites every key in one edit. The list and the playing song become JSON, and a null song
     * clears the stored one.
     */
    public void save(ArrayList<SongBean> list, SongBean playing, boolean radio, String title, String id,
                     String thumb, String extra) {
        // apply updates memory at once and writes to disk in the background, so getters in this
        // process see the new values straight away.
        prefs.edit()
                .putString("list", GSON.toJson(list))
                .putString("song", playing == null ? null : GSON.toJson(playing))
                .putBoolean("radio", radio)
                .putString("title", title)
                .putString("id", id)
                .putString("thumb", thumb)
                .putString("extra", extra)
                .apply();
    }

    /**
     * Replaces only the song and keeps the list and other fields from the last save.
     */
    public void setPlayingSong(SongBean song) {
        prefs.edit().putString("song", song == null ? null : GSON.toJson(song)).apply();
    }

    public SongBean getPlayingSong() {
        String json = prefs.getString("song", null);
        return json == null ? null : GSON.fromJson(json, SongBean.class);
    }

    /**
     * The anonymous TypeToken keeps the element type, so Gson builds SongBean items rather than
     * generic maps.
     */
    public ArrayList<SongBean> getPlayList() {
        String json = prefs.getString("list", null);
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, new TypeToken<ArrayList<SongBean>>() {
        }.getType());
    }

    public boolean isCasual() {
        return prefs.getBoolean("radio", false);
    }

    public String getTitle() {
        return prefs.getString("title", null);
    }

    public String getId() {
        return prefs.getString("id", null);
    }

    public String getThumb() {
        return prefs.getString("thumb", null);
    }

    public String getExtra() {
        return prefs.getString("extra", null);
    }

    // The home page reads the same values under these names.

    public SongBean getLastSong() {
        // These four methods only forward to the getters above, so both sets of names read the
        // same keys.
        return getPlayingSong();
    }

    public ArrayList<SongBean> getLastList() {
        return getPlayList();
    }

    public boolean isTeachingMode() {
        return isCasual();
    }

    public String getModelId() {
        return getExtra();
    }
}

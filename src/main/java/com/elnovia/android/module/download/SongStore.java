package com.elnovia.android.module.download;

import android.content.Context;

import com.elnovia.android.bean.gson.song.content.SongBean;
import com.google.gson.Gson;

/**
 * Keeps a song being downloaded: its record holds the whole bean, so the downloaded songs can be
 * played as a list.
 */
class SongStore {

    static void saveSong(Context context, SongBean bean) {
        if (bean == null || bean.getId() == null) {
            return;
        }
        DownloadStats.createRecord(context, bean.getId(), "21", bean.getTitle(), new Gson().toJson(bean));
    }
}

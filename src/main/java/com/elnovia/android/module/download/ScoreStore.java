package com.elnovia.android.module.download;

import android.content.Context;

import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.google.gson.Gson;

/**
 * Keeps a score being downloaded: its record holds the whole bean, so the score can be shown
 * offline and a paused download resumed.
 */
class ScoreStore {

    static void saveScore(Context context, ScoreBean bean) {
        if (bean == null || bean.getId() == null) {
            return;
        }
        DownloadStats.createRecord(context, bean.getId(), "29", bean.getTitle(), new Gson().toJson(bean));
    }
}

/*
 * Lists downloaded score records with LocalRecordAdapter's behaviour unchanged. The activity,
 * records and dialog listener are passed straight through.
 */
package com.elnovia.android.adapter.score;

import com.elnovia.android.adapter.LocalRecordAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.ui.self.RankView;

import java.util.ArrayList;

/**
 * Scores downloaded to this device.
 */
public class LocalScoreAdapter extends LocalRecordAdapter {

    public LocalScoreAdapter(BaseActivity activity, ArrayList<DownloadStats.DownloadRecord> list,
                             RankView.OnDialogListener dialogListener) {
        super(activity, list, dialogListener);
    }
}

/*
 * Base rows for downloaded records. Each row is filled from the JSON stored with the record, not
 * from a live bean. The title falls back to the record's own title, the info line shows the artist
 * and a downloaded mark, and the "more" button opens DoScoreDownloadDialog with the record and its
 * position. The class is abstract and left for subclasses to extend.
 */
package com.elnovia.android.adapter;

import android.view.View;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.DoScoreDownloadDialog;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Rows of downloaded items (scores or songs) on the download screen: thumb, title and artist from
 * the stored bean; the "more" button opens the actions of the download (DoScoreDownloadDialog).
 */
public abstract class LocalRecordAdapter extends ContentRowAdapter<DownloadStats.DownloadRecord> {

    private final BaseActivity activity;
    private final RankView.OnDialogListener dialogListener;

    protected LocalRecordAdapter(BaseActivity activity, ArrayList<DownloadStats.DownloadRecord> list,
                                 RankView.OnDialogListener dialogListener) {
        super(activity, list);
        this.activity = activity;
        this.dialogListener = dialogListener;
    }

    public void setData(ArrayList<DownloadStats.DownloadRecord> list) {
        replace(list);
    }

    @Override
    protected void bind(RowHolder holder, final DownloadStats.DownloadRecord item, final int position) {
        JSONObject json;
        try {
            // Null JSON parses as an empty object, and malformed JSON is replaced with one, so a
            // bad record still gets a row with its stored title.
            json = new JSONObject(item.getJson() == null ? "{}" : item.getJson());
        } catch (Exception e) {
            json = new JSONObject();
        }
        String title = json.optString("title", item.getTitle());
        // optString's fallback covers only a missing key, so an empty "title" value also falls
        // back to the record title here.
        holder.title.setText(title.isEmpty() ? item.getTitle() : title);
        String artist = json.optString("zhengren");
        // The artist "X" gives "X · 已下载"; with no artist the line is "已下载" alone.
        holder.info.setText(artist.isEmpty() ? "已下载" : artist + " · 已下载");
        loadThumb(holder, json.optString("thumb"));
        // The base reset hides "more" on every rebind, so it must be shown again here.
        holder.more.setVisibility(View.VISIBLE);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and dialogListener go to the dialog with the record, so its result can
                // be traced back to this row.
                new DoScoreDownloadDialog(activity, item, position, dialogListener).show();
            }
        });
    }
}

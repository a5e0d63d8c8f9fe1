/*
 * Shows unfinished downloads as rows with a title, a progress bar, a state line and pause/continue
 * and cancel buttons. getView only inflates a row and delegates to updateItemView. The screen can
 * also call updateItemView directly on a visible row to refresh it without rebuilding the list.
 * The buttons pass the work to DownloadService; a row changes only when it is drawn again.
 */
package com.elnovia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.DownloadService;
import com.elnovia.android.module.download.DownloadStats;

import java.util.ArrayList;

/**
 * The downloads not finished yet: progress, state, pause / continue and cancel. The screen
 * redraws single rows (updateItemView) as DownloadService reports progress.
 */
public class DownloadingAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference and may be null; every read goes through the bounds check in
     * updateItemView except getItem.
     */
    private ArrayList<DownloadStats.DownloadRecord> list;

    public DownloadingAdapter(Context context, ArrayList<DownloadStats.DownloadRecord> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void notifyDataSetChanged(ArrayList<DownloadStats.DownloadRecord> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DownloadStats.DownloadRecord getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_downloading, parent, false);
        }
        updateItemView(convertView, position);
        return convertView;
    }

    /** Shows the row of the item at position in the given row view (null = row not on screen). */
    public void updateItemView(View view, int position) {
        // A null view (row not on screen), a missing list or an out-of-range position is ignored.
        // This lets callers pass any position without checking it first.
        if (view == null || list == null || position < 0 || position >= list.size()) {
            return;
        }
        final DownloadStats.DownloadRecord item = list.get(position);
        ((TextView) view.findViewById(R.id.downloading_title)).setText(item.getTitle());
        ((ProgressBar) view.findViewById(R.id.downloading_progress)).setProgress(item.getProgress());
        // Paused is captured when the row is drawn, and the toggle acts on that snapshot. The row
        // must be drawn again after a state change for the button to flip.
        final boolean paused = item.getState() == DownloadStats.PAUSED;
        // The total size is shown in megabytes with one decimal: 5242880 bytes gives " 5.0M". A
        // size that is zero or not positive shows nothing.
        String size = CommonUtils.toLong(item.getTotalSize()) > 0
                ? String.format(" %.1fM", CommonUtils.toLong(item.getTotalSize()) / 1048576f) : "";
        ((TextView) view.findViewById(R.id.downloading_state)).setText(
                (paused ? "已暂停 " : "下载中 ") + item.getProgress() + "%" + size);
        TextView toggle = view.findViewById(R.id.downloading_toggle);
        toggle.setText(paused ? "继续" : "暂停");
        // Both listeners are replaced on every draw because recycled row views move between
        // positions.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paused) {
                    // A restart gets the whole record, while pause and cancel get only its id and
                    // model id.
                    DownloadService.restartDownload(context, item);
                } else {
                    DownloadService.pauseDownload(context, item.getId(), item.getModelId());
                }
            }
        });
        view.findViewById(R.id.downloading_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadService.cancelDownload(context, item.getId(), item.getModelId());
            }
        });
    }
}

/*
 * Shows the downloads still in progress and keeps that list in step with download broadcasts.
 * onCreate loads the records from DownloadStats, builds the list view over them and then registers
 * the receiver, so every broadcast finds a populated list and adapter. Each broadcast names a
 * record by id and model id. Progress, pause and restart change that record and redraw only its
 * visible row, while success, local deletion and cancel remove it and re-check the empty view.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.elnovia.android.R;
import com.elnovia.android.adapter.DownloadingAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;

import java.util.ArrayList;

public class DownloadingActivity extends ImmesionThemeActivity {

    DownloadingActivity activity;
    ListView listView;
    DownloadingAdapter adapter;
    /**
     * The receiver and the adapter share this list; entries are removed here and the adapter is
     * then handed the same list.
     */
    ArrayList<DownloadStats.DownloadRecord> downloadList;

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            String modelid = intent.getStringExtra("modelid");
            // A record matches only when both its id and its model id equal the broadcast's
            // extras. The first match wins, and -1 means this screen does not hold that download,
            // so the broadcast is ignored.
            int index = -1;
            for (int i = 0; i < downloadList.size(); i++) {
                if (id.equals(downloadList.get(i).getId()) &&
                        modelid.equals(downloadList.get(i).getModelId())) {
                    index = i;
                    break;
                }
            }
            if (index == -1)
                return;
            switch (intent.getAction()) {
                case "DOWNLOAD_PROGRESS":
                    int downloadProgress = intent.getIntExtra("progress", 0);
                    downloadList.get(index).setProgress(downloadProgress);
                    // The total length arrives as a long and is stored as its decimal string, so
                    // 2048 becomes "2048". A missing extra gives "0", just as a missing progress
                    // gives 0.
                    long length = intent.getLongExtra("total", 0);
                    downloadList.get(index).setTotalSize(String.valueOf(length));
                    refreshItem(index);
                    break;
                case "DOWNLOAD_SUCCESS":
                // Finished and locally deleted downloads leave this list the same way a cancelled
                // one does below.
                case "DELETE_LOCAL":
                    downloadList.remove(index);
                    adapter.notifyDataSetChanged(downloadList);
                    updateEmptyView();
                    break;

                case "DOWNLOAD_CANCLE":
                    downloadList.remove(index);
                    adapter.notifyDataSetChanged(downloadList);
                    updateEmptyView();
                    break;
                case "DOWNLOAD_PAUSE":
                    downloadList.get(index).setStatus(DownloadStats.PAUSED);
                    refreshItem(index);
                    break;
                case "DOWNLOAD_RESTART":
                    downloadList.get(index).setStatus(DownloadStats.DOWNLOADING);
                    refreshItem(index);
                    break;
            }
        }
    };

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DOWNLOAD_PROGRESS");
        filter.addAction("DOWNLOAD_SUCCESS");
        filter.addAction("DOWNLOAD_CANCLE");
        filter.addAction("DOWNLOAD_RESTART");
        filter.addAction("DOWNLOAD_PAUSE");
        filter.addAction("DELETE_LOCAL");
        // Local broadcasts (BaseActivity.registerReceiver), as DownloadService sends them.
        registerReceiver(downloadReceiver, filter);
    }

    private void updateEmptyView() {
        if (null != downloadList && downloadList.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    private void initViews() {
        ( (SimpleTopbar) findViewById( R.id.topbar ) ).init( activity );
        listView = (ListView) findViewById(R.id.listview);
        adapter = new DownloadingAdapter(activity, downloadList);
        listView.setAdapter(adapter);
        updateEmptyView();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Maps a list position to its on-screen child: with the first visible row at position 3, index
     * 5 is child 2. A row above the top has a negative offset and is not redrawn; only its record
     * holds the change.
     */
    private void refreshItem(int index) {
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int offset = index - firstVisibleItem;
        if (offset < 0)
            return;
        View item = listView.getChildAt(offset);
        adapter.updateItemView(item, index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_downloading);
        // The list must exist before initViews, which hands it to the adapter and checks it for
        // the empty view.
        downloadList = DownloadStats.getDownloadingList(activity);
        initViews();
        registerDownloadReceiver();
        title = "正在下载";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any failure while unregistering is swallowed so that destruction goes on.
            unregisterReceiver(downloadReceiver);
        }catch ( Exception e ){}
    }
}

package com.elnovia.android.module.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The download state of the items of a list: looked up in the download records off the main
 * thread, handed back to the screen's handler, then written into the items (3 = downloaded,
 * 0 = not) and shown. Also deletes a downloaded item.
 */
public class ContentStatusLoader {

    /** The state of a finished download in DownloadStats. */
    public static final int DOWNLOADED = 3;

    // ---- looking up: the handler gets a message with the given what and a map id → state ----

    public static void loadStatus(final Context context, final String modelId, List<? extends ContentBean> items,
                                  final int what, final Handler handler) {
        final ArrayList<String> ids = new ArrayList<>();
        if (items != null) {
            for (ContentBean item : items) {
                ids.add(item.getId());
            }
        }
        new Thread() {
            @Override
            public void run() {
                HashMap<String, Integer> states = new HashMap<>();
                for (String id : ids) {
                    states.put(id, DownloadStats.getStatus(context, id, modelId) == DOWNLOADED ? DOWNLOADED : 0);
                }
                Message msg = handler.obtainMessage(what, states);
                handler.sendMessage(msg);
            }
        }.start();
    }

    public static void checkDownloadStatus(Context context, String modelId, List<? extends ContentBean> items, int what, Handler handler) {
        loadStatus(context, modelId, items, what, handler);
    }

    public static void queryStatus(Context context, String modelId, List<? extends ContentBean> items, int what, Handler handler) {
        loadStatus(context, modelId, items, what, handler);
    }

    public static void requestStatus(Context context, String modelId, List<? extends ContentBean> items, int what, Handler handler) {
        loadStatus(context, modelId, items, what, handler);
    }

    public static void loadDownloadStatus(Context context, String modelId, List<? extends ContentBean> items, int what, Handler handler) {
        loadStatus(context, modelId, items, what, handler);
    }

    // ---- applying a reply to the items and their adapter ----

    /** Writes the states of the reply into the items; items the reply does not know stay as they are. */
    @SuppressWarnings("unchecked")
    private static void write(Message msg, List<?> items) {
        if (!(msg.obj instanceof HashMap) || items == null) {
            return;
        }
        HashMap<String, Integer> states = (HashMap<String, Integer>) msg.obj;
        for (Object o : items) {
            if (o instanceof ContentBean) {
                ContentBean item = (ContentBean) o;
                Integer state = states.get(item.getId());
                if (state != null) {
                    item.setDownload_status(state);
                }
            }
        }
    }

    public static void applyStatus(Message msg, List<? extends ContentBean> items, RecyclerView.Adapter<?> adapter) {
        write(msg, items);
        adapter.notifyDataSetChanged();
    }

    public static void applyStatus(Message msg, BaseQuickAdapter<?, ?> adapter) {
        write(msg, adapter.getData());
        adapter.notifyDataSetChanged();
    }

    public static void bindStatus(Message msg, BaseQuickAdapter<?, ?> adapter) {
        applyStatus(msg, adapter);
    }

    public static void updateAdapter(Message msg, BaseQuickAdapter<?, ?> adapter) {
        applyStatus(msg, adapter);
    }

    public static void applyDownloadStatus(Message msg, List<? extends ContentBean> items, RecyclerView.Adapter<?> adapter) {
        applyStatus(msg, items, adapter);
    }

    public static void updateStatus(Message msg, List<? extends ContentBean> items, RecyclerView.Adapter<?> adapter) {
        applyStatus(msg, items, adapter);
    }

    public static void updateStatus(Message msg, List<? extends ContentBean> items, BaseAdapter adapter) {
        write(msg, items);
        adapter.notifyDataSetChanged();
    }

    public static void handleStatusMessage(Message msg, List<? extends ContentBean> items, BaseAdapter adapter) {
        updateStatus(msg, items, adapter);
    }

    public static void handleScoreStatus(Message msg, List<? extends ContentBean> items, BaseAdapter adapter) {
        updateStatus(msg, items, adapter);
    }

    public static void handleSongStatus(Message msg, List<? extends ContentBean> items, BaseAdapter adapter) {
        updateStatus(msg, items, adapter);
    }

    // ---- deleting a download ----

    /**
     * Deletes the downloaded files of the item and its record, then tells the open screens
     * (DELETE_LOCAL with modelid and id).
     */
    public static void deleteRecord(Context context, String id, String modelId) {
        DownloadStats.DownloadRecord record = DownloadStats.queryRecord(context, id, modelId);
        if (record != null && record.getPaths() != null) {
            for (String path : String.valueOf(record.getPaths()).split(",")) {
                if (path.trim().length() > 0) {
                    new File(path.trim()).delete();
                }
            }
        }
        DownloadStats.removeRecord(context, id, modelId);
        Intent intent = new Intent("DELETE_LOCAL");
        intent.putExtra("modelid", modelId);
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void delete(Context context, String id, String modelId) {
        deleteRecord(context, id, modelId);
    }
}

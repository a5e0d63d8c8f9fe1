/*
 * Lists QuMu entries in two layouts picked by each entry's getItemType: type 0 uses the tag layout
 * and gets no binding, and type 1 uses the label layout showing the entry's name. Only type 1 rows
 * react to clicks. A click serializes the entry with Gson into one fixed cache file, then opens
 * QuMuListDialog with the file's absolute path and the current topHeight.
 */
package com.elnovia.android.adapter.tv.column;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.column.QuMu;
import com.elnovia.android.dialog.QuMuListDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class QuMuAdapter extends BaseMultiItemQuickAdapter<QuMu, BaseViewHolder> {

    private final BaseActivity activity;

    /**
     * Starts with an empty list; the integers registered here must match what getItemType returns,
     * and convert tests the same value 1.
     */
    public QuMuAdapter(BaseActivity activity) {
        super(new ArrayList<>());
        this.activity = activity;
        addItemType(0, R.layout.adapter_qu_mu_tag);
        addItemType(1, R.layout.adapter_qu_mu_label);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuMu quMu = getData().get(position);
                if (quMu.getItemType() == 1) {
                    // The selected entry is written to a cache file whose path is handed to the dialog
                    File file = new File(activity.getCacheDir(), "/ElnoViaNet/cache//data/qu_mu.data");
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    try {
                        // FileWriter opens without append, so each click replaces the previous
                        // entry. On IOException the trace is printed and the dialog is not opened.
                        FileWriter fileWriter = new FileWriter(file);
                        fileWriter.write(new Gson().toJson(quMu));

                        fileWriter.flush();

                        fileWriter.close();

                        String filesPath = file.getAbsolutePath();
                        QuMuListDialog.start(activity, topHeight, filesPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QuMu quMu) {
        if (quMu.getItemType() == 1) {
            holder.setText(R.id.title, quMu.getName());
        }
    }

    /**
     * Read when a row is clicked, so whatever setTopHeight last stored is passed to the dialog; it
     * is 0 until then.
     */
    private int topHeight = 0;

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }
}

/*
 * Lists QuMu entries as cards, each showing a name, a thumbnail, the size of the entry's list and
 * a wrapping grid of ZhengrenBean users drawn by UserAdapter. A tap on the card, or on any user
 * inside it, goes through openQuMuDialog. That method serializes the card's entry with Gson into
 * one fixed cache file and opens QuMuListDialog with that path and topSpace.
 */
package com.elnovia.android.adapter.tv.column;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.column.QuMu;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.dialog.QuMuListDialog;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class QuMuListAdapter extends BaseQuickAdapter<QuMu, BaseViewHolder> {

    private final BaseActivity activity;

    public QuMuListAdapter(BaseActivity activity) {
        super(R.layout.adapter_qu_mu_list);
        this.activity = activity;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openQuMuDialog(position);
            }
        });
    }

    /**
     * The position must index into getData(). FileWriter opens without append, so each call
     * replaces the file's previous contents. On IOException the trace is printed and no dialog
     * opens.
     */
    private void openQuMuDialog(int position) {
        QuMu quMu = getData().get(position);
        // The selected entry is written to a cache file whose path is handed to the dialog
        File file = new File(activity.getCacheDir(), "/ElnoViaNet/cache//data/qu_mu.data");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(new Gson().toJson(quMu));

            fileWriter.flush();

            fileWriter.close();

            String filesPath = file.getAbsolutePath();
            QuMuListDialog.start(activity, topSpace, filesPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QuMu item) {
        holder.setText(R.id.title, item.getName());
        ImageLoader.loadImageWithPlaceholder(activity, item.getThumb(), holder.getView(R.id.thumb), R.drawable.default_live_thumb, null);

        // A new FlexboxLayoutManager and UserAdapter are built on every bind, so a recycled holder
        // never keeps the previous card's users or click target.
        RecyclerView zheng_ren_list = holder.getView(R.id.zheng_ren_list);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        zheng_ren_list.setLayoutManager(layoutManager);
        BaseQuickAdapter<ZhengrenBean, BaseViewHolder> userAdapter = new UserAdapter(activity);
        // The outer row's position is captured at bind time, so a tap on any user opens the dialog
        // for the card that contains it, not for the user's own index.
        int parentPosition = holder.getBindingAdapterPosition();
        userAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openQuMuDialog(parentPosition);
            }
        });
        zheng_ren_list.setAdapter(userAdapter);
        userAdapter.setNewData(item.getZhengrenlist());

        // A null list shows as 0.
        holder.setText(R.id.count, "" + (item.getList() != null ? item.getList().size() : 0));

        // Exactly one of the placeholder and the user grid is visible. A null or empty
        // zhengrenlist shows the placeholder; otherwise the grid is shown.
        boolean no = item.getZhengrenlist() == null || item.getZhengrenlist().size() == 0;
        holder.setGone(R.id.no_zheng_ren, no);
        holder.setGone(R.id.zheng_ren_list, item.getZhengrenlist() != null && item.getZhengrenlist().size() > 0);
    }

    /**
     * Read when a click happens, so the latest setTopSpace value reaches the dialog; it is 0 until
     * set.
     */
    private int topSpace = 0;

    public void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
    }
}

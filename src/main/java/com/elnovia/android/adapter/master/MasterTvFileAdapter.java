/*
 * Shows one label per file of a programme, named "章节" plus its one-based position, and highlights
 * the label whose position equals selectedIndex.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.tv.program.FileBean;

public class MasterTvFileAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    public Context context;

    /**
     * Zero-based row index of the highlighted label. The first row is selected until
     * setSelectedIndex is called.
     */
    public int selectedIndex = 0;

    public MasterTvFileAdapter(Context context) {
        super(R.layout.adapter_master_tv_file);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FileBean item) {
        TextView label = helper.getView(R.id.label);

        label.setSelected(helper.getAdapterPosition() == selectedIndex);
        label.setText("章节" + (helper.getAdapterPosition() + 1));
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Every row is rebound, so the old label loses its selected state at the same time as the
        // new one gains it.
        notifyDataSetChanged();
    }
}

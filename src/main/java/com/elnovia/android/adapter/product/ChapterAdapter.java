/*
 * Lists chapters (FileBeanV1) by name. Each row is numbered by its place in the list, not by any
 * field of the file.
 */
package com.elnovia.android.adapter.product;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.program.FileBeanV1;

public class ChapterAdapter extends BaseQuickAdapter<FileBeanV1, BaseViewHolder> {

    private final BaseActivity activity;

    public ChapterAdapter(BaseActivity activity) {
        super(R.layout.adapter_product_chapter);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FileBeanV1 item) {
        int position = holder.getBindingAdapterPosition();
        holder.setText(R.id.title, item.getName());
        // The number is 1-based and zero-padded to two digits. Position 0 shows "01" and position
        // 11 shows "12". Past two digits the padding stops, so position 99 shows "100".
        holder.setText(R.id.index, String.format("%02d", position + 1));
    }
}

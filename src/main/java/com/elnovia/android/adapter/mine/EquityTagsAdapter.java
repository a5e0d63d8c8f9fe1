/*
 * Shows each string of the list as one tag by putting it into the tag_name text of the
 * item_equity_tag layout.
 */
package com.elnovia.android.adapter.mine;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;

public class EquityTagsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public EquityTagsAdapter() {
        super(R.layout.item_equity_tag);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String str) {
        holder.setText(R.id.tag_name, str);
    }
}

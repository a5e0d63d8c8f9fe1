/*
 * Shows each String item as the text of a single target_name row. There is no click handling and
 * no other state.
 */
package com.elnovia.android.adapter.live;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;

public class SalesTargetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SalesTargetAdapter() {
        super(R.layout.adapter_sales_target);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.target_name, item);
    }
}

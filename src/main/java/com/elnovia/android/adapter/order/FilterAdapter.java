/*
 * Shows a list of active filters in two row layouts. Each ValueBean's item type picks the layout:
 * type 0 uses the filter item row and type 1 uses the label row. Only type 0 rows get data.
 */
package com.elnovia.android.adapter.order;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ValueBean;

import java.util.ArrayList;

public class FilterAdapter extends BaseMultiItemQuickAdapter<ValueBean, BaseViewHolder> {
    private final BaseActivity activity;

    public FilterAdapter(BaseActivity activity) {
        super(new ArrayList<>());
        this.activity = activity;
        addItemType(0, R.layout.adapter_order_filter_item);
        addItemType(1, R.layout.adapter_order_filter_label);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ValueBean valueBean) {
        // Label rows (type 1) have no binding. A filter row shows its label, and its delete button
        // is registered so the host's child-click listener receives taps on it.
        if(valueBean.getItemType()==0){
            holder.setText(R.id.filter_name, valueBean.getLabel());
            holder.addOnClickListener(R.id.del_btn);
        }
    }
}

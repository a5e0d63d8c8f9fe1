/*
 * Renders ValueBean options as selectable buttons that show each label. The caller supplies the
 * selection list and taps on the button child. Each bind marks a button selected when the list
 * contains its bean, so matching follows ValueBean's equality.
 */
package com.elnovia.android.adapter.mine;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.ValueBean;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeAdapter extends BaseQuickAdapter<ValueBean, BaseViewHolder> {
    /**
     * The list is held by reference, not copied. A null list is allowed and leaves every button
     * unselected.
     */
    private List<ValueBean> selectedList = new ArrayList<>();

    public OrderTypeAdapter() {
        super(R.layout.item_order_type);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ValueBean gradeInfo) {
        View button = baseViewHolder.getView(R.id.button);

        if (selectedList != null && selectedList.contains(gradeInfo)) {
            button.setSelected(true);
        } else {
            button.setSelected(false);
        }
        baseViewHolder.setText(R.id.name, gradeInfo.getLabel());
        baseViewHolder.addOnClickListener(R.id.button);
    }


    /**
     * Replaces the whole selection and rebinds every row, because any row's selected state may
     * have changed.
     */
    public void setSelectedList(List<ValueBean> selectedList) {
        this.selectedList = selectedList;
        notifyDataSetChanged();
    }
}

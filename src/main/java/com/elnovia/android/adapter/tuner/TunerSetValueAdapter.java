/*
 * Lists plain string values and marks the one equal to the selected value. setSelectedValue stores
 * the choice and redraws all rows, so the mark moves at once, and getSelectedValue returns the
 * value last set.
 */
package com.elnovia.android.adapter.tuner;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;

public class TunerSetValueAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final BaseActivity activity;
    private String selectedValue;

    public TunerSetValueAdapter(BaseActivity activity) {
        super(R.layout.adapter_tuner_set_value);
        this.activity = activity;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.title, item);
        // A null selection marks no row, and if the list holds the same string twice, both rows
        // are marked.
        helper.setGone(R.id.selected, selectedValue != null && selectedValue.equals(item));
    }
}

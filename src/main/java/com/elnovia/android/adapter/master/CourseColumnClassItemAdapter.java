/*
 * Numbers each String item as a lesson label. Both master column adapters create one of these for
 * the nested lesson list on every card they bind.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;

public class CourseColumnClassItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public Context context;

    public CourseColumnClassItemAdapter(Context context) {
        super(R.layout.adapter_course_column_class_item);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // The adapter position is zero-based, and i + 1 is added before the string is joined.
        // Position 2 with title "A" therefore shows "3.A".
        int i = helper.getAdapterPosition();
        helper.setText(R.id.class_label, i + 1 + "." + item);
    }
}

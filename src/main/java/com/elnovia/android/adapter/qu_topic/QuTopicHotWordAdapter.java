/*
 * Shows each hot-word string as a row title in the adapter_qu_topic_hot layout. It also registers
 * the row's box view for child clicks, so taps reach whatever OnItemChildClickListener is set on
 * the adapter, along with the row position.
 */
package com.elnovia.android.adapter.qu_topic;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;

public class QuTopicHotWordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final BaseActivity activity;

    public QuTopicHotWordAdapter(BaseActivity activity) {
        super(R.layout.adapter_qu_topic_hot);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.title, s);

        baseViewHolder.addOnClickListener(R.id.box);
    }
}

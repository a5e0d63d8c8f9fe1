/*
 * Binds only each related topic's title into a row of the adapter_relation_qu_topic layout. The
 * adapter installs no click listeners of its own, so any tap handling has to be attached by its
 * owner.
 */
package com.elnovia.android.adapter.qu_topic;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;

/**
 * 相关曲谱专题的适配器
 */
public class RelationQuTopicAdapter extends BaseQuickAdapter<QuTopic, BaseViewHolder> {

    private final BaseActivity activity;

    public RelationQuTopicAdapter(BaseActivity activity) {
        super(R.layout.adapter_relation_qu_topic);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, QuTopic item) {
        baseViewHolder.setText(R.id.title, item.getTitle());
    }
}

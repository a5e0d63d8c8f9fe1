/*
 * Shows topic rows numbered from 01, and tapping a row opens QuTopicDetailActivity with that
 * topic's id. The number comes from the holder's binding position at bind time, not from the topic
 * itself.
 */
package com.elnovia.android.adapter.qu_topic;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.QuTopicDetailActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;

import java.text.DecimalFormat;

public class QuTopicListAdapter extends BaseQuickAdapter<QuTopic, BaseViewHolder> {

    /**
     * Pads to at least two digits: 1 becomes "01", 12 stays "12" and 100 gives "100". One static
     * instance is shared by every adapter of this class.
     */
    private static final DecimalFormat indexFormatter = new DecimalFormat("00");
    private final BaseActivity activity;

    public QuTopicListAdapter(BaseActivity activity) {
        super(R.layout.adapter_qu_topic_list);
        this.activity = activity;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuTopic item = getData().get(position);

                QuTopicDetailActivity.launch(activity, item.getId());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, QuTopic item) {
        // Positions are zero-based, so the first row gets 1 and shows "01.". A holder that is not
        // bound reports NO_POSITION (-1), which would give "00.".
        int index = baseViewHolder.getBindingAdapterPosition() + 1;

        baseViewHolder.setText(R.id.index, indexFormatter.format(index) + ".");

        baseViewHolder.setText(R.id.title, item.getTitle());
    }
}

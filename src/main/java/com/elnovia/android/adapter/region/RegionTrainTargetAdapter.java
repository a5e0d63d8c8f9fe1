/*
 * Renders each TrainTargetBean as an option that can be switched on and off. The ticked state is
 * kept on the bean itself, so it survives rebinding and can be read back from the data.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.TrainTargetBean;

/**
 * The training targets to tick in the enrolment form; a tap ticks or unticks one (ticked: red).
 */
public class RegionTrainTargetAdapter extends BaseQuickAdapter<TrainTargetBean, BaseViewHolder> {
    public Context mContext;

    public RegionTrainTargetAdapter(Context context) {
        super(R.layout.item_train_target_option);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, final TrainTargetBean item) {
        final TextView text = helper.getView(R.id.train_target_text);
        text.setText(item.getLabel());
        show(text, item.isSelect());
        // A click flips the bean's flag and restyles this view directly, without notifying the
        // adapter.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelect(!item.isSelect());
                show(text, item.isSelect());
            }
        });
    }

    /**
     * Sets the selected state, text colour and background together. This way a rebound row never
     * keeps part of the previous item's style.
     */
    private void show(TextView text, boolean selected) {
        text.setSelected(selected);
        text.setTextColor(mContext.getResources().getColor(selected ? R.color.red : R.color.text_main));
        text.setBackgroundColor(selected ? 0xFFFBE9E7 : 0xFFF2F2F2);
    }
}

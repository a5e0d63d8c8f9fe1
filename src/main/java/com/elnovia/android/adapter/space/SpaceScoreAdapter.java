/*
 * Lists score entries in one layout and opens the score list screen for the tapped entry. The
 * constructor stores the context in a field, and the click listener reads it on each tap. convert
 * only fills each row's data binding.
 */
package com.elnovia.android.adapter.space;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.databinding.ScoreItemBinding;

public class SpaceScoreAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
    private Context context;


    public SpaceScoreAdapter(Context context) {
        super(R.layout.item_space_opus_score);
        // Stored so that the listener can reach it through SpaceScoreAdapter.this when a click
        // happens.
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean contentBean = getData().get(position);
                // A null entry at the clicked position opens nothing.
                if (contentBean != null) {
                    // The fixed code "28" is the same one the mixed adapter passes for score
                    // entries, together with the entry's title and id.
                    ScorelistActivity.launch(SpaceScoreAdapter.this.context, "28", contentBean.getTitle(), contentBean.getId());
                }
            }
        });
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean itemData) {
        ScoreItemBinding scoreItemBinding = DataBindingUtil.bind(helper.itemView);
        scoreItemBinding.setBean(itemData);
    }
}

/*
 * Binds ranked list entries to the shared content row with a position index, the owner or
 * description, and a thumbnail. A tap opens ScorelistActivity with the modelid given at
 * construction.
 */
package com.elnovia.android.adapter.score;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Ranking rows of score lists (27) or score columns (28); a tap opens the list.
 */
public class ScoreCardAdapter extends ContentRowAdapter<ContentBean> {

    /**
     * Used for every row; the item's own modelid is never consulted.
     */
    private final String modelid;

    public ScoreCardAdapter(Context context, ArrayList<ContentBean> items, String modelid) {
        super(context, items);
        this.modelid = modelid;
    }

    public void updateData(ArrayList<ContentBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, int position) {
        holder.showIndex(position);
        holder.title.setText(item.getTitle());
        // The username is preferred, and an empty one falls back to the description.
        holder.info.setText(CommonUtils.isNotEmpty(item.getUsername()) ? item.getUsername() : item.getDescription());
        loadThumb(holder, item.getThumb());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScorelistActivity.launch(context, modelid, item.getTitle(), item.getId());
            }
        });
    }
}

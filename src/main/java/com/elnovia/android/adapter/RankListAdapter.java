/*
 * Lists the ranking categories as plain rows with title, label and thumbnail. A tap on a row opens
 * RankActivity for that category.
 */
package com.elnovia.android.adapter;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.RankActivity;
import com.elnovia.android.bean.gson.score.index.RecommendBean;

import java.util.ArrayList;

/**
 * Rows of the ranking categories; a tap opens the ranking.
 */
public class RankListAdapter extends ContentRowAdapter<RecommendBean> {

    public RankListAdapter(Context context, ArrayList<RecommendBean> items) {
        super(context, items);
    }

    public void notifyDataSetChanged(ArrayList<RecommendBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, final RecommendBean item, int position) {
        holder.title.setText(item.getTitle());
        holder.info.setText(item.getLabel());
        loadThumb(holder, item.getThumb());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes title, model id, id, URL and thumbnail from the bean, so the ranking
                // screen can start without another lookup.
                RankActivity.start(context, item.getTitle(), item.getModelid(), item.getId(), item.getUrl(), item.getThumb());
            }
        });
    }
}

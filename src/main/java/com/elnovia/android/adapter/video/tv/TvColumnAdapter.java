/*
 * Binds video columns into numbered rows of title, description and thumbnail. Tapping a row starts
 * TvcolumnActivity with that column's title and id.
 */
package com.elnovia.android.adapter.video.tv;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Ranking rows of video columns (31); a tap opens the column.
 */
public class TvColumnAdapter extends ContentRowAdapter<ContentBean> {

    public TvColumnAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, int position) {
        holder.showIndex(position);
        holder.title.setText(item.getTitle());
        holder.info.setText(item.getDescription());
        loadThumb(holder, item.getThumb());
        // The listener captures this bind's item, so a recycled row opens the item it shows now
        // rather than an earlier one.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvcolumnActivity.start(context, item.getTitle(), item.getId());
            }
        });
    }
}

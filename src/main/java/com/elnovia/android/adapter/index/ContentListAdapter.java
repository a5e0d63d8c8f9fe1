/*
 * Extends ContentRowAdapter, which owns the rows and their holders. bind fills in the title,
 * description and thumbnail, and the click picks the screen to open by modelid.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Rows of video courses: a tap opens the course (video column) or the single video.
 */
public class ContentListAdapter extends ContentRowAdapter<ContentBean> {

    public ContentListAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    public void notifyDataSetChanged(ArrayList<ContentBean> items) {
        // ContentRowAdapter's replace swaps in the new list.
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, int position) {
        holder.title.setText(item.getTitle());
        holder.info.setText(item.getDescription());
        loadThumb(holder, item.getThumb());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only modelid "30" opens the single video through TvActivity; any other value,
                // null included, opens the column by title and id.
                if ("30".equals(item.getModelid())) {
                    TvActivity.launch(context, item.getId());
                } else {
                    TvcolumnActivity.start(context, item.getTitle(), item.getId());
                }
            }
        });
    }
}

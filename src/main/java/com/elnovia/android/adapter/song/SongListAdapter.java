/*
 * Shows ranked rows of content with a position index, title, thumbnail and a second line holding
 * the username or, when that is empty, the description. A tap opens SonglistActivity with the
 * modelid given to the adapter, together with the item's title and id.
 */
package com.elnovia.android.adapter.song;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Ranking rows of song lists (24) or song columns (20); a tap opens the list.
 */
public class SongListAdapter extends ContentRowAdapter<ContentBean> {

    private final String modelid;

    public SongListAdapter(Context context, ArrayList<ContentBean> items, String modelid) {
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
        holder.info.setText(CommonUtils.isNotEmpty(item.getUsername()) ? item.getUsername() : item.getDescription());
        loadThumb(holder, item.getThumb());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter's modelid rather than the item's, so every row opens as the
                // same kind of list.
                SonglistActivity.start(context, modelid, item.getTitle(), item.getId());
            }
        });
    }
}

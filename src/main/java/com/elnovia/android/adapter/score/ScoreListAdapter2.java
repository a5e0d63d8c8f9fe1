package com.elnovia.android.adapter.score;

import android.content.Context;

import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of song/score lists and columns collected by a user (title, thumbnail, author); the screen
 * handles the taps, and the list type (modelId) is the screen's. Ranking screens number the rows.
 */
public class ScoreListAdapter2 extends ContentRowAdapter<ContentBean> {

    private final boolean showIndex;

    public ScoreListAdapter2(Context context, ArrayList<ContentBean> items, boolean showIndex, String modelId) {
        super(context, items);
        this.showIndex = showIndex;
    }

    public void setItems(ArrayList<ContentBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, ContentBean item, int position) {
        if (showIndex) {
            holder.showIndex(position);
        }
        holder.title.setText(item.getTitle());
        holder.info.setText(CommonUtils.isNotEmpty(item.getUsername()) ? item.getUsername() : item.getDescription());
        loadThumb(holder, item.getThumb());
    }
}

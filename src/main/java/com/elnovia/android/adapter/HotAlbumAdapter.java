/*
 * Shows the hottest score or song columns as plain rows. Each row shows a title, a thumbnail and a
 * line naming the author, or the description when no author is given. A tap opens the column
 * screen chosen by isScore.
 */
package com.elnovia.android.adapter;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The hottest score columns (28) or song columns (20) above a column list; a tap opens one.
 */
public class HotAlbumAdapter extends ContentRowAdapter<ContentBean> {

    /**
     * Picks both the screen and the model id: true opens ScorelistActivity with 28, false opens
     * SonglistActivity with 20.
     */
    private final boolean isScore;

    public HotAlbumAdapter(Context context, boolean isScore, ArrayList<ContentBean> items) {
        super(context, items);
        this.isScore = isScore;
    }

    public void notifyDataSetChanged(ArrayList<ContentBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, int position) {
        holder.title.setText(item.getTitle());
        // The info line shows the username when it is not empty and falls back to the description
        // otherwise.
        holder.info.setText(CommonUtils.isNotEmpty(item.getUsername()) ? item.getUsername() : item.getDescription());
        loadThumb(holder, item.getThumb());
        // Setting a listener on the row root makes the row handle its own tap instead of the
        // ListView's item click.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isScore) {
                    ScorelistActivity.launch(context, "28", item.getTitle(), item.getId());
                } else {
                    SonglistActivity.start(context, "20", item.getTitle(), item.getId());
                }
            }
        });
    }
}

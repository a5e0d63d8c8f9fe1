/*
 * Binds favourite scores to the shared content row without a thumbnail. Rows show the author (or
 * 未知) and a mark for downloaded scores, and a tap opens ScoreActivity by id.
 */
package com.elnovia.android.adapter.score;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.ContentStatusLoader;

import java.util.ArrayList;

/**
 * Rows of the scores marked 想弹的 / 在弹的 / 弹过的, with the downloaded mark; a tap opens the
 * score.
 */
public class FavoriteAdapter extends ContentRowAdapter<ContentBean> {

    public FavoriteAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    public void setData(ArrayList<ContentBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, int position) {
        holder.thumb.setVisibility(View.GONE);
        holder.title.setText(item.getTitle());
        holder.info.setText(CommonUtils.isNotEmpty(item.getAuthor()) ? item.getAuthor() : "未知");
        // The mark shows only when download_status equals DOWNLOADED. Any other status hides it
        // again, which matters because rows are reused.
        holder.mark.setVisibility(item.getDownload_status() == ContentStatusLoader.DOWNLOADED ? View.VISIBLE : View.GONE);
        // A new listener is attached on every bind, so a tap always opens the item now in this
        // row.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreActivity.startWithId(context, item.getId());
            }
        });
    }
}

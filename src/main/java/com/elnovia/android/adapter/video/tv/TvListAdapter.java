/*
 * Binds video programmes into numbered rows of title, getZhengren() text and thumbnail. Tapping a
 * row launches TvActivity with the programme's id.
 */
package com.elnovia.android.adapter.video.tv;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Ranking rows of video programmes (30); a tap opens the programme.
 */
public class TvListAdapter extends ContentRowAdapter<ContentBean> {

    public TvListAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, int position) {
        holder.showIndex(position);
        holder.title.setText(item.getTitle());
        // An empty string is set instead of leaving the view alone, so a recycled row does not
        // keep the previous item's text.
        holder.info.setText(CommonUtils.isNotEmpty(item.getZhengren()) ? item.getZhengren() : "");
        loadThumb(holder, item.getThumb());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured per bind, so the launched id always belongs to the row that
                // was tapped.
                TvActivity.launch(context, item.getId());
            }
        });
    }
}

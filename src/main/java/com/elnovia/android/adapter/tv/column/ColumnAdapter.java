package com.elnovia.android.adapter.tv.column;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of video content: programmes (opened in the player) or video columns (modelid 31, opened
 * as a column), with cover, title and the number of plays or programmes.
 */
public class ColumnAdapter extends ContentRowAdapter<ContentBean> {

    /** Whether a row opens its content itself; off where the list handles the taps. */
    protected boolean opensRows = true;

    public ColumnAdapter(Context activity, ArrayList<ContentBean> beans) {
        super(activity, beans);
    }

    public void notifyDataSetChanged(ArrayList<ContentBean> beans) {
        replace(beans);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, int position) {
        loadThumb(holder, item.getThumb());
        holder.title.setText(item.getTitle());
        final boolean column = "31".equals(item.getModelid());
        if (column) {
            holder.info.setText("共" + CommonUtils.toInt(item.getJiemus()) + "期");
        } else if ("0".equals(item.getFilenum())) {
            holder.info.setText("即将上线");
        } else {
            holder.info.setText(CommonUtils.toInt(item.getHits()) + "次播放"
                    + (CommonUtils.isNotEmpty(item.getZhengren()) ? "  " + item.getZhengren() : ""));
        }
        if (opensRows) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (column) {
                        TvcolumnActivity.start(context, item.getTitle(), item.getId());
                    } else {
                        TvActivity.launch(context, item.getId());
                    }
                }
            });
        }
    }
}

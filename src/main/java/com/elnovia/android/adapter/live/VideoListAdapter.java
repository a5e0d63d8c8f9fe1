/*
 * Binds each ContentBean to an item_live_product_video row that shows a one-based number, the
 * title and the duration. A recycled view is refilled rather than inflated again.
 */
package com.elnovia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The videos of one group of a recommended course: number, title and length.
 */
public class VideoListAdapter extends BaseListAdapter<ContentBean> {

    public VideoListAdapter(Context context, ArrayList<ContentBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A null view means no row is free to reuse. Inflating with attachToRoot false leaves
        // adding the row to the list itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_product_video, parent, false);
        }
        // Numbers start at one, so position 0 shows "1". An empty duration is shown as blank text,
        // never as the raw value.
        ContentBean bean = beans.get(position);
        ((TextView) view.findViewById(R.id.video_index)).setText(String.valueOf(position + 1));
        ((TextView) view.findViewById(R.id.video_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.video_duration)).setText(CommonUtils.isNotEmpty(bean.getDuration()) ? bean.getDuration() : "");
        return view;
    }
}

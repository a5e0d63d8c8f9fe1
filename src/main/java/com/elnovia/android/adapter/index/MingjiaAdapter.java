/*
 * Extends BaseListAdapter, which holds the context and beans. getView reuses a recycled view when
 * one is given, loads the thumb with the default_topics placeholder, sets the name, and points the
 * click at ZhengrenActivity with the row's id.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.index.LocalZhengRenBean;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of a province's zither people (名家); a tap opens the person's page.
 */
public class MingjiaAdapter extends BaseListAdapter<LocalZhengRenBean.DataBean.RowsBean> {

    public MingjiaAdapter(Context context, ArrayList<LocalZhengRenBean.DataBean.RowsBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; every field and the listener are set again below, so
        // nothing from an earlier row stays.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_mingjia, parent, false);
        final LocalZhengRenBean.DataBean.RowsBean item = beans.get(position);
        // default_topics is the placeholder here, unlike the default_rec used in the region rows.
        ImageLoader.load(context, item.getThumb(), view.findViewById(R.id.mingjia_image), R.drawable.default_topics, null);
        ((TextView) view.findViewById(R.id.mingjia_name)).setText(item.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhengrenActivity.start(context, item.getId());
            }
        });
        return view;
    }
}

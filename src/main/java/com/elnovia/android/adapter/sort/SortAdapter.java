package com.elnovia.android.adapter.sort;

import android.content.Context;

import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Rows of a list being reordered by dragging; remove and insert change the list handed in, which
 * the sort screen then saves in its new order.
 */
abstract class SortAdapter extends ContentRowAdapter<ContentBean> {

    SortAdapter(Context context, ArrayList<ContentBean> list) {
        super(context, list);
    }

    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void insert(ContentBean bean, int position) {
        items.add(position, bean);
        notifyDataSetChanged();
    }

    /** The second line of a row. */
    protected abstract String infoOf(ContentBean bean);

    @Override
    protected void bind(RowHolder holder, ContentBean item, int position) {
        holder.showIndex(position);
        holder.title.setText(item.getTitle());
        holder.info.setText(infoOf(item));
        loadThumb(holder, item.getThumb());
    }
}

/*
 * Binds each institution's title, description and thumbnail into the row holder of
 * ContentRowAdapter; setItems swaps the list through replace.
 */
package com.elnovia.android.adapter;

import android.content.Context;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Cells of the exam institutions (考级机构); the grid's own item click opens one.
 */
public class CollegeAdapter extends ContentRowAdapter<ContentBean> {

    public CollegeAdapter(Context context, ArrayList<ContentBean> items, String modelid) {
        super(context, items);
    }

    public void setItems(ArrayList<ContentBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, ContentBean item, int position) {
        holder.title.setText(item.getTitle());
        holder.info.setText(item.getDescription());
        // Thumbnail loading is left to the base class's loadThumb.
        loadThumb(holder, item.getThumb());
    }
}

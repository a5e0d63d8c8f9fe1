package com.elnovia.android.adapter;

import android.content.Context;

import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of the levels of an exam institution or of the genres: each a score list or song list; the
 * list's own item click opens it.
 */
public class CollegeLevelAdapter extends ContentRowAdapter<ContentBean> {

    public CollegeLevelAdapter(Context context, ArrayList<ContentBean> items, String modelid, boolean isScore) {
        super(context, items);
    }

    public void setItems(ArrayList<ContentBean> items) {
        replace(items);
    }

    public void setData(ArrayList<ContentBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, ContentBean item, int position) {
        holder.title.setText(item.getTitle());
        holder.info.setText(CommonUtils.isNotEmpty(item.getDescription()) ? item.getDescription() : "");
        loadThumb(holder, item.getThumb());
    }
}

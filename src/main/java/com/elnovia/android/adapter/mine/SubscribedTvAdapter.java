/*
 * Binds subscribed ContentBeans to the shared content row: title, thumbnail and an info line. The
 * adapter sets no click handler of its own.
 */
package com.elnovia.android.adapter.mine;

import android.content.Context;

import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of subscribed video columns; the list's own item click opens them.
 */
public class SubscribedTvAdapter extends ContentRowAdapter<ContentBean> {

    public SubscribedTvAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    public void notifyDataSetChanged(ArrayList<ContentBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, ContentBean item, int position) {
        holder.title.setText(item.getTitle());
        // The info line prefers the username and uses the description when the username is empty.
        holder.info.setText(CommonUtils.isNotEmpty(item.getUsername()) ? item.getUsername() : item.getDescription());
        loadThumb(holder, item.getThumb());
    }
}

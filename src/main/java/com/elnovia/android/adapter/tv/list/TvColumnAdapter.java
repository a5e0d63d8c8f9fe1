/*
 * Shows video columns through a list-view adapter, handing binding and taps to a TvColumnAdapterV2
 * that holds the same list. Each data change goes to the delegate before this adapter refreshes,
 * so both always index the same items. A row tap is forwarded to the delegate's item-click
 * listener, together with the delegate and the row's position.
 */
package com.elnovia.android.adapter.tv.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Video columns in a plain list: the rows of {@link TvColumnAdapterV2}, bound and opened the same
 * way.
 */
public class TvColumnAdapter extends BaseListAdapter<ContentBean> {

    /**
     * Delegate that binds the rows and owns the click listener. It has to see the same list as
     * this adapter, or a position would point at different items in the two.
     */
    private final TvColumnAdapterV2 rows;

    public TvColumnAdapter(Context context, ArrayList<ContentBean> beans) {
        super(context, beans);
        rows = new TvColumnAdapterV2(context, beans);
    }

    @Override
    public void notifyDataSetChanged(ArrayList<ContentBean> beans) {
        // The delegate is updated first, so that bindItem and the click callback already use the
        // new list when the list view asks for rows again.
        rows.setNewData(beans);
        super.notifyDataSetChanged(beans);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        // Inflates only when there is no recycled view, and keeps the BaseViewHolder in the view's
        // tag so that later binds reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_column_list, parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        rows.bindItem(holder, beans.get(position));
        // The listener is set on every bind because a recycled view may now stand for another
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rows.getOnItemClickListener().onItemClick(rows, v, position);
            }
        });
        return convertView;
    }
}

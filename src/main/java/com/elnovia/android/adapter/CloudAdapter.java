/*
 * Binds each ContentBean to a row inflated from the cloud layout: its title, a second line
 * supplied by the subclass, and a download button whose tap passes the row position to the
 * listener. setData swaps in another list, and a null list shows no rows.
 */
package com.elnovia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * The items of the user's download list that are not on this device yet, each with a download
 * button; a tap on it goes to the listener with the row's position.
 */
public abstract class CloudAdapter extends BaseAdapter {

    public interface OnDownloadClickListener {
        /**
         * The position indexes the list this adapter is showing at the time of the tap.
         */
        void onDownloadClick(int position);
    }

    protected final Context context;
    /**
     * May be null, in which case getCount returns 0.
     */
    protected ArrayList<ContentBean> list;
    /**
     * May be null; taps are then ignored.
     */
    private final OnDownloadClickListener listener;

    protected CloudAdapter(Context context, ArrayList<ContentBean> list, OnDownloadClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public void setData(ArrayList<ContentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ContentBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The second line of a row. */
    protected abstract String infoOf(ContentBean bean);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_content, parent, false);
        }
        ContentBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.cloud_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.cloud_info)).setText(infoOf(bean));
        // Rows are reused, so the listener is set again on every bind; it captures this call's
        // position, and a recycled row reports its current position.
        convertView.findViewById(R.id.todo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClick(position);
                }
            }
        });
        return convertView;
    }
}

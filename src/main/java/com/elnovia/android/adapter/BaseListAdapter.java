package com.elnovia.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the plain ListView adapters over a list of beans; subclasses build the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected ArrayList<T> beans;

    public BaseListAdapter(Context context, ArrayList<T> beans) {
        this.context = context;
        this.beans = beans;
    }

    /** Shows another list (null shows none). */
    public void notifyDataSetChanged(ArrayList<T> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

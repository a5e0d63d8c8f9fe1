/*
 * Shows an index page's quick entries as labels. The row count is capped at max, and the
 * two-argument constructor passes Integer.MAX_VALUE, which means no cap. setData and updateData
 * both swap in the caller's list and redraw.
 */
package com.elnovia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.index.TapBean;

import java.util.ArrayList;

/**
 * The quick entries of an index page, by label; at most max of them (all when no max is given).
 */
public class TapAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<TapBean> beans;
    /**
     * Upper bound on rows shown; entries past it stay in the list but are never drawn.
     */
    private final int max;

    public TapAdapter(Context context, ArrayList<TapBean> beans) {
        this(context, beans, Integer.MAX_VALUE);
    }

    public TapAdapter(Context context, ArrayList<TapBean> beans, int max) {
        this.context = context;
        this.beans = beans;
        this.max = max;
    }

    public void setData(ArrayList<TapBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    /**
     * Same effect as setData.
     */
    public void updateData(ArrayList<TapBean> beans) {
        setData(beans);
    }

    @Override
    public int getCount() {
        // Ten beans with max 8 give 8 rows; a null list gives 0.
        return beans == null ? 0 : Math.min(beans.size(), max);
    }

    @Override
    public Object getItem(int position) {
        // Reads the full list without applying max; the list view asks only for positions below
        // getCount.
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tap_label, parent, false);
        }
        TextView label = convertView.findViewById(R.id.tap_label);
        label.setText(beans.get(position).getLabel());
        return convertView;
    }
}

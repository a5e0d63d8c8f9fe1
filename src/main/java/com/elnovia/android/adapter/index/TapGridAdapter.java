/*
 * Extends TapAdapter, which inflates and fills each icon cell, and adds a click handler to every
 * cell. The handler opens the shortcut's action through ContentNavigator. The context must be a
 * BaseActivity, because the handler casts it before navigating.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.android.adapter.TapAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.index.TapBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.feature.navigation.ContentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon shortcuts of a page in a grid; a tap opens its content through ContentNavigator
 * (modelid: the shortcut's own, else the page's).
 */
public class TapGridAdapter extends TapAdapter {

    private final Context context;
    private final String modelid;

    public TapGridAdapter(Context context, String modelid, ArrayList<TapBean> beans) {
        super(context, beans);
        this.context = context;
        this.modelid = modelid;
    }

    public void notifyDataSetChanged(List<TapBean> beans) {
        // The given list is copied into a new ArrayList, so later changes to the caller's list do
        // not reach the adapter. A null list is passed straight to setData.
        setData(beans == null ? null : new ArrayList<>(beans));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // TapAdapter builds and fills the cell; this override only adds the click behaviour.
        View view = super.getView(position, convertView, parent);
        final TapBean tap = (TapBean) getItem(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isFastClick reports as fast are ignored.
                if (!CommonUtils.isFastClick()) {
                    String tapModelid = CommonUtils.isNotEmpty(tap.getModelid()) ? tap.getModelid() : modelid;
                    // For example, a shortcut with an empty modelid on a page built with "5" opens
                    // under "5". A shortcut with its own modelid "9" opens under "9".
                    ContentNavigator.open((BaseActivity) context, tap.getAction(), tapModelid, tap.getLabel(), false);
                }
            }
        });
        return view;
    }
}

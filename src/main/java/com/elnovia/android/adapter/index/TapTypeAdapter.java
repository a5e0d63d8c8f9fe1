/*
 * Lists groups of icons; each row is a title over a NoScrollGridView, and a new TapAdapter holds
 * that group's icons. Icon clicks are handled at grid level and open the icon's action through
 * ContentNavigator. Because of that, the context must be a BaseActivity.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.adapter.TapAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.index.TapBean;
import com.elnovia.android.bean.gson.index.TaptypeBean;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.ui.NoScrollGridView;

import java.util.ArrayList;

/**
 * The groups of the "more" icons page: a title over a grid of icons; an icon opens its content.
 */
public class TapTypeAdapter extends BaseListAdapter<TaptypeBean> {

    public TapTypeAdapter(Context context, ArrayList<TaptypeBean> types) {
        super(context, types);
    }

    @Override
    public TaptypeBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tap_type, parent, false);
        }
        TextView title = convertView.findViewById(R.id.type_title);
        NoScrollGridView grid = convertView.findViewById(R.id.type_grid);
        final TaptypeBean type = getItem(position);
        // A null group gives an empty title and hands a null icon list to the grid's adapter.
        title.setText(type == null ? "" : type.getTitle());
        final ArrayList<TapBean> taps = type == null ? null : type.getLists();
        // A new grid adapter is made on every bind, because a recycled row still holds the
        // previous group's adapter.
        grid.setAdapter(new TapAdapter(context, taps));
        // The listener captures this bind's icon list, so a recycled row opens icons of the group
        // it now shows.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Before opening, the code checks for a null list, a position past the end of the
                // list and a null entry. Unlike TapGridAdapter, there is no page-level model id
                // fallback and no fast-click check. The icon's own model id is passed as it is.
                if (taps != null && i < taps.size() && taps.get(i) != null) {
                    TapBean tap = taps.get(i);
                    ContentNavigator.open((BaseActivity) context, tap.getAction(), tap.getModelid(), tap.getLabel(), false);
                }
            }
        });
        return convertView;
    }
}

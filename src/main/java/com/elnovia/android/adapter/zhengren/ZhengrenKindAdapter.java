/*
 * Shows one row per kind, with the kind's title, a strip of the musicians in its current data, a
 * change-batch button and a more button. The change-batch button only reports the kind's typeid to
 * OnTypeClickListener, and fetching a new page is left to that listener. updateItem then redraws
 * every row from the kinds it is given. More opens ZhengrenListActivity with the kind's typeid and
 * title, and each musician opens ZhengrenActivity with that musician's id.
 */
package com.elnovia.android.adapter.zhengren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.activity.ZhengrenListActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenKindBean;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The kinds of musicians on the 筝人 home page, one row each: the kind's title, the page of its
 * musicians now shown, "换一批" (the listener loads the next page) and "更多" (the whole kind).
 */
public class ZhengrenKindAdapter extends BaseListAdapter<ZhengrenKindBean> {

    public interface OnTypeClickListener {
        void onTypeClick(String typeid);
    }

    /**
     * May be null, in which case change-batch taps do nothing.
     */
    private final OnTypeClickListener listener;

    public ZhengrenKindAdapter(Context context, ArrayList<ZhengrenKindBean> beans, OnTypeClickListener listener) {
        super(context, beans);
        this.listener = listener;
    }

    /**
     * Shows the kinds again after the kind at position got a new page of musicians.
     */
    public void updateItem(ArrayList<ZhengrenKindBean> kinds, int position) {
        // Replaces the whole list with kinds and redraws every row.
        notifyDataSetChanged(kinds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the kind row itself is recycled; its musician views are rebuilt below on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zhengren_kind, parent, false);
        }
        final ZhengrenKindBean kind = beans.get(position);
        ((TextView) convertView.findViewById(R.id.kind_title)).setText(kind.getTitle());
        // Both button listeners are reset on every bind because a recycled row may have shown
        // another kind.
        convertView.findViewById(R.id.change_batch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTypeClick(kind.getTypeid());
                }
            }
        });
        convertView.findViewById(R.id.more_kind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhengrenListActivity.start(context, kind.getTypeid(), kind.getTitle());
            }
        });
        LinearLayout people = convertView.findViewById(R.id.kind_people);
        // Removes the musicians of whichever kind this row showed before, otherwise old and new
        // views would pile up in the strip.
        people.removeAllViews();
        // A kind with no data or no list gets an empty strip but keeps its title and buttons.
        if (kind.getData() != null && kind.getData().getLists() != null) {
            for (final ZhengrenBean person : kind.getData().getLists()) {
                View item = LayoutInflater.from(context).inflate(R.layout.item_zr_search, people, false);
                ((TextView) item.findViewById(R.id.title)).setText(person.getTitle());
                ImageLoader.display(context, person.getThumb(), item.findViewById(R.id.thumb), R.drawable.default_squre, null);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhengrenActivity.start(context, person.getId());
                    }
                });
                // Width 0 with weight 1 splits the strip evenly, so with four musicians each takes
                // a quarter of the width.
                people.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return convertView;
    }
}

/*
 * Binds each tag to a text view and colours it by whether its position equals the stored selected
 * index. A caller picks a tag by passing its position to notifyDataSetChanged(int), which records
 * it and redraws every visible row. The initial -1 matches no position, so every tag starts in the
 * normal colour.
 */
package com.elnovia.android.adapter.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.score.TagBean;

import java.util.ArrayList;

/**
 * Grid of the tags that filter a list of lists; the selected tag is drawn in red.
 */
public class TagAdapter2 extends BaseListAdapter<TagBean> {

    /**
     * Position of the highlighted tag; any value outside 0..size-1 leaves every tag in the normal
     * colour.
     */
    private int selected = -1;

    public TagAdapter2(Context context, ArrayList<TagBean> tags) {
        super(context, tags);
    }

    public void notifyDataSetChanged(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public TagBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_text, parent, false);
        }
        // The inflated root is cast straight to TextView, so item_tag_text has to be a single
        // TextView.
        TextView text = (TextView) convertView;
        TagBean tag = getItem(position);
        text.setText(tag == null ? "" : tag.getName());
        text.setTextColor(ContextCompat.getColor(context,
                position == selected ? R.color.tag_text_selected : R.color.tag_text_normal));
        return convertView;
    }
}

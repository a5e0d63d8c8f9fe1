/*
 * Shows the tags that can be set on a list as text cells. A chosen tag is marked selected and
 * coloured red; the others use the main text colour.
 */
package com.elnovia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.score.TagBean;

import java.util.ArrayList;

/**
 * The tags a list can be given; chosen tags are drawn selected (red on light red).
 */
public class TagAdapter extends BaseListAdapter<TagBean> {

    public TagAdapter(Context context, ArrayList<TagBean> tags) {
        super(context, tags);
    }

    @Override
    public TagBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and the cast requires the root of item_choose_tag to be
        // a TextView.
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_choose_tag, parent, false));
        TagBean tag = getItem(position);
        text.setText(tag.getName());
        // The selected state lets the layout's own drawable show the chosen look; the text colour
        // is set separately from resources.
        text.setSelected(tag.isChoose());
        text.setTextColor(context.getResources().getColor(tag.isChoose() ? R.color.red : R.color.text_main));
        return text;
    }
}

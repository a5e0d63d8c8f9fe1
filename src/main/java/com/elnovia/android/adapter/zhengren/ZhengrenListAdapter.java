/*
 * Binds musicians into rows of thumbnail, title and description, with a letter header on the first
 * row of each run that shares an initial. The letter comes from PinyinUtils applied to the title.
 * Each row is compared only with the row before it, so equal letters must already sit next to each
 * other in the list for one header per letter. Tapping the person view opens ZhengrenActivity with
 * the musician's id.
 */
package com.elnovia.android.adapter.zhengren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.utils.PinyinUtils;

import java.util.ArrayList;

/**
 * The musicians of one kind, sorted by initial; the first row of each initial shows the letter
 * (letters outside A–Z under "#"). A tap opens the musician's page.
 */
public class ZhengrenListAdapter extends BaseListAdapter<ZhengrenBean> {

    public ZhengrenListAdapter(Context context, ArrayList<ZhengrenBean> beans) {
        super(context, beans);
    }

    private String letterOf(int position) {
        // The pinyin result is upper-cased before the check, so a lower-case result still counts
        // as a letter.
        String initial = PinyinUtils.toPinyin(beans.get(position).getTitle()).toUpperCase();
        // Only a result of exactly one character from A to Z is kept; any other, such as "ZH", "3"
        // or an empty string, becomes "#".
        return initial.length() == 1 && initial.charAt(0) >= 'A' && initial.charAt(0) <= 'Z' ? initial : "#";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zhengren_list, parent, false);
        }
        final ZhengrenBean bean = beans.get(position);
        String letter = letterOf(position);
        TextView letterView = convertView.findViewById(R.id.letter);
        letterView.setText(letter);
        // The header shows on row 0 and wherever the letter differs from the previous row. For
        // letters A, A, B the header shows on rows 0 and 2. Each bind converts two titles to get
        // this.
        letterView.setVisibility(position == 0 || !letter.equals(letterOf(position - 1)) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.description)).setText(bean.getDescription());
        // The image is loaded on every bind so a recycled row replaces the previous musician's
        // thumbnail, with default_squre as the placeholder.
        ImageLoader.display(context, bean.getThumb(), convertView.findViewById(R.id.thumb), R.drawable.default_squre, null);
        convertView.findViewById(R.id.person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhengrenActivity.start(context, bean.getId());
            }
        });
        return convertView;
    }
}

/*
 * Fills the shared region row with one student per position. A tap opens that student's page in
 * WebViewActivity, titled with the student's name. Each bind sets every text, so recycled rows
 * carry nothing over.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.region.Student;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The city's outstanding young students (璀璨筝童): picture, name, age and works; a tap opens the
 * student's page.
 */
public class RegionZhengTongAdapter extends BaseListAdapter<Student> {

    public RegionZhengTongAdapter(Context context, ArrayList<Student> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_region_list_row, parent, false);
        final Student item = beans.get(position);
        // The placeholder is default_avatar, not the default_rec of the recruit list. The info
        // line is blank when the age is empty, and an age of "8" shows 8岁. The place line holds
        // the works count instead: a getJiemus value of "12" shows 作品 12.
        ImageLoader.load(context, item.getThumb(), view.findViewById(R.id.region_row_image), R.drawable.default_avatar, null);
        ((TextView) view.findViewById(R.id.region_row_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.region_row_info)).setText(CommonUtils.isNotEmpty(item.getAge()) ? item.getAge() + "岁" : "");
        ((TextView) view.findViewById(R.id.region_row_place)).setText("作品 " + CommonUtils.toInt(item.getJiemus()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a student's url is empty, the tap has no effect.
                if (CommonUtils.isNotEmpty(item.getUrl())) {
                    WebViewActivity.start(context, item.getUrl(), item.getTitle());
                }
            }
        });
        return view;
    }
}

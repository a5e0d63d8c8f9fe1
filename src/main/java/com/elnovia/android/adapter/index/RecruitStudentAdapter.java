/*
 * Binds each enrolment post to a row of the shared item_region_list_row layout. Every field is set
 * on each call, so a recycled row never keeps another post's text. The click listener captures the
 * post at that position.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.RegionRecruitStudentActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.region.RegionRecruitStudentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Student enrolment posts of the city in the region block: organisation picture, title, price
 * (面议 when it is -1) and place; a tap opens the post.
 */
public class RecruitStudentAdapter extends BaseListAdapter<RegionRecruitStudentBean.ListsBean> {

    public RecruitStudentAdapter(Context context, ArrayList<RegionRecruitStudentBean.ListsBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one; otherwise the shared region row
        // layout is inflated.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_region_list_row, parent, false);
        final RegionRecruitStudentBean.ListsBean item = beans.get(position);
        // A post without an organisation passes null as the picture address, with default_rec
        // given as the placeholder. In the lines below, a price of "120" with unit "节" reads
        // 120元/节, and a price of -1 reads 面议. An online flag of "1" replaces the city·county place
        // with 线上.
        ImageLoader.load(context, item.getOrg() != null ? item.getOrg().getThumb() : null,
                view.findViewById(R.id.region_row_image), R.drawable.default_rec, null);
        ((TextView) view.findViewById(R.id.region_row_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.region_row_info)).setText(CommonUtils.toInt(item.getPrice()) != -1
                ? item.getPrice() + "元/" + item.getUnit() : "面议");
        ((TextView) view.findViewById(R.id.region_row_place)).setText("1".equals(item.getOnline())
                ? "线上" : item.getCity_str() + "·" + item.getCounty_str());
        // A fresh listener is set on each bind, so a tap opens the post the row shows now, not the
        // one it held before it was recycled.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionRecruitStudentActivity.start(context, item.getId());
            }
        });
        return view;
    }
}

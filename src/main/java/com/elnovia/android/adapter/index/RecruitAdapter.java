/*
 * Fills item_region_list_row rows, the layout OrganAdapter also uses, from RegionRecruitBean
 * entries. Each row gets the posting organisation's thumb, a title of type·title, a wage line, and
 * a place line that reads 线上 for online "1" and city·county otherwise. getView reuses a recycled
 * view and rebinds every field and the click, which opens RegionRecruitActivity by id.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.RegionRecruitActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.region.RegionRecruitBean;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Job posts of the city in the region block: organisation picture, title, wage (面议 when interview
 * is 0) and place; a tap opens the post.
 */
public class RecruitAdapter extends BaseListAdapter<RegionRecruitBean.ListsBean> {

    public RecruitAdapter(Context context, ArrayList<RegionRecruitBean.ListsBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_region_list_row, parent, false);
        final RegionRecruitBean.ListsBean item = beans.get(position);
        // A post without an organisation loads a null url, with default_rec as the placeholder.
        ImageLoader.load(context, item.getOrg() != null ? item.getOrg().getThumb() : null,
                view.findViewById(R.id.region_row_image), R.drawable.default_rec, null);
        ((TextView) view.findViewById(R.id.region_row_title)).setText(item.getType() + "·" + item.getTitle());
        String wage;
        // Interview "0" is checked before the type, so a 全职 post with interview "0" still shows
        // 面议.
        if ("0".equals(item.getInterview())) {
            wage = "面议";
        } else if ("全职".equals(item.getType())) {
            // Full-time posts show a monthly range; for example, min 3000 and max 5000 give
            // 3000-5000元/月.
            wage = item.getMin_wage() + "-" + item.getMax_wage() + "元/月";
        } else {
            // Any other type shows one rate per unit; for example, 100 with unit 小时 gives 100元/小时.
            wage = item.getMin_wage() + "元/" + item.getUnit();
        }
        ((TextView) view.findViewById(R.id.region_row_info)).setText(wage);
        ((TextView) view.findViewById(R.id.region_row_place)).setText("1".equals(item.getOnline())
                ? "线上" : item.getCity_str() + "·" + item.getCounty_str());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionRecruitActivity.start(context, item.getId());
            }
        });
        return view;
    }
}

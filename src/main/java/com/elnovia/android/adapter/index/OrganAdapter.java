/*
 * Fills item_region_list_row rows from RegionOrganBean entries in getView, reusing a recycled view
 * when one is given. Each row gets the thumb, the title, a type label from typeName, and a place
 * line of city and county with the distance added when it is positive. RecruitAdapter uses the
 * same row layout and view ids.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.RegionOrganActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.region.RegionOrganBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Organisations of the city in the region block: picture, name, type, place and distance; a tap
 * opens the organisation.
 */
public class OrganAdapter extends BaseListAdapter<RegionOrganBean.ListsBean> {

    public OrganAdapter(Context context, ArrayList<RegionOrganBean.ListsBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused views are fully rebound, listener included, so no earlier row's data stays.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_region_list_row, parent, false);
        final RegionOrganBean.ListsBean item = beans.get(position);
        ImageLoader.load(context, item.getThumb(), view.findViewById(R.id.region_row_image), R.drawable.default_rec, null);
        ((TextView) view.findViewById(R.id.region_row_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.region_row_info)).setText(typeName(item.getTypeid()));
        String place = item.getCity_str() + "·" + item.getCounty_str();
        if (CommonUtils.toDouble(item.getDistance()) > 0) {
            place += "  距" + item.getDistance() + "km";
        }
        ((TextView) view.findViewById(R.id.region_row_place)).setText(place);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionOrganActivity.start(context, item.getId());
            }
        });
        return view;
    }

    /** 181 家教, 182 工作室, 183 机构. */
    static String typeName(String typeid) {
        if ("181".equals(typeid)) {
            return "家教";
        } else if ("182".equals(typeid)) {
            return "工作室";
        } else if ("183".equals(typeid)) {
            return "机构";
        }
        // Any other typeid, null included, gives an empty label.
        return "";
    }
}

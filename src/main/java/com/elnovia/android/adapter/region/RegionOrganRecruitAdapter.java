/*
 * Binds one organization job posting into the shared adapter_region_advertise row for a public
 * list. It fills in the title, a wage or "面议", the type badge, the contact name and the location.
 * The user block cl_advertise_user is hidden on every bind.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.RegionOrganRecruitBean;
import com.elnovia.android.common.utils.CommonUtils;

public class RegionOrganRecruitAdapter extends BaseQuickAdapter<RegionOrganRecruitBean.DataBean.ListsBean, BaseViewHolder> {
    public Context mContext;

    public RegionOrganRecruitAdapter(Context context) {
        super(R.layout.adapter_region_advertise);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RegionOrganRecruitBean.DataBean.ListsBean item) {
        helper.setText(R.id.tv_advertise_label, item.getTitle());

        // "全职" gets a monthly range of min and max wage. Other types show the min wage per unit.
        // An interview value of "0" then replaces either with "面议".
        String wageStr;
        if (item.getType().equals("全职")) {
            wageStr = item.getMin_wage() + "-" + item.getMax_wage() + "元/月";
        } else {
            wageStr = item.getMin_wage() + "元/" + item.getUnit();
        }

        if (item.getInterview().equals("0")) {
            helper.setText(R.id.tv_advertise_wage, "面议");
        } else {
            helper.setText(R.id.tv_advertise_wage, wageStr);
        }

        TextView tvAdvType = helper.getView(R.id.tv_advertise_type);
        // The selected flag is true only for "全職".
        if (item.getType().equals("全职")) {
            tvAdvType.setSelected(true);
        } else {
            tvAdvType.setSelected(false);
        }
        tvAdvType.setText(item.getType());

        // The contact line joins contacts and appellation with "·" when the appellation is
        // non-empty, so "A" and "B" give "A·B". Otherwise it shows contacts alone.
        if (CommonUtils.isNotEmpty(item.getAppellation())) {
            helper.setText(R.id.tv_advertise_name, item.getContacts() + "·" + item.getAppellation());
        } else {
            helper.setText(R.id.tv_advertise_name, item.getContacts());
        }

        // An online value of "1" shows "线上". Otherwise it shows city and county joined by "·".
        if (item.getOnline().equals("1")) {
            helper.setText(R.id.tv_advertise_location, "线上");
        } else {
            helper.setText(R.id.tv_advertise_location, item.getCity_str() + "·" + item.getCounty_str());
        }

        ConstraintLayout layout = helper.getView(R.id.cl_advertise_user);
        // The row layout is shared with RegionRecruitAdapter, but this list never shows the user
        // block.
        layout.setVisibility(View.GONE);
    }
}

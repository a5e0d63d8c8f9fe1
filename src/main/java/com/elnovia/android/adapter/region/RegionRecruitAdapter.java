/*
 * Binds one job posting into the shared adapter_region_advertise row. It fills in the title, wage,
 * type badge, contact and location, as RegionOrganRecruitAdapter does. It also shows the posting's
 * organization title and thumbnail when an org object is present. Unlike that adapter, it leaves
 * the user block's visibility unchanged.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.RegionRecruitBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class RegionRecruitAdapter extends BaseQuickAdapter<RegionRecruitBean.ListsBean, BaseViewHolder> {
    public Context mContext;

    public RegionRecruitAdapter(Context context) {
        super(R.layout.adapter_region_advertise);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RegionRecruitBean.ListsBean item) {
        helper.setText(R.id.tv_advertise_label, item.getTitle());

        // For "全职", min 3000 and max 5000 give "3000-5000元/月". Other types give the min wage per
        // unit. An interview value of "0" overrides both with "面议".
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
        // The selected flag is true only for "全职".
        if (item.getType().equals("全职")) {
            tvAdvType.setSelected(true);
        } else {
            tvAdvType.setSelected(false);
        }
        tvAdvType.setText(item.getType());

        // A non-empty appellation is appended after "·". Otherwise the contacts text stands alone.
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

        ImageView ivAvatar = helper.getView(R.id.iv_advertise_avatar);
        LinearLayout llInfo = helper.getView(R.id.ll_advertise_info);
        // With an org present, its title and thumb fill the info block and avatar. Without one,
        // both are set GONE, so a recycled row does not keep another posting's organization.
        if (item.getOrg() != null) {
            llInfo.setVisibility(View.VISIBLE);
            ivAvatar.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_advertise_organ, item.getOrg().getTitle());
            ImageLoader.loadImageWithPlaceholder(mContext, item.getOrg().getThumb(), ivAvatar, R.drawable.default_rec, null);
        } else {
            llInfo.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
        }
    }
}

/*
 * Binds one job posting from a recruit list into the adapter_my_detail_recruit row, for a list
 * where the owner can delete or update each posting. convert fills in the title, wage text, type
 * badge, update time and location. It shows the deny reason only for status "2" with a reason
 * present. Taps on the delete and update buttons go to the adapter's child-click listener, which
 * the host sets.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.RegionOrganRecruitBean;
import com.elnovia.android.common.utils.CommonUtils;

public class OrganMyDetailRecruitAdapter extends BaseQuickAdapter<RegionOrganRecruitBean.DataBean.ListsBean, BaseViewHolder> {
    public Context mContext;

    public OrganMyDetailRecruitAdapter(Context context) {
        super(R.layout.adapter_my_detail_recruit);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RegionOrganRecruitBean.DataBean.ListsBean item) {
        helper.setText(R.id.tv_advertise_label, item.getTitle());

        // The wage text depends on the type. For "全职" it is a min–max range per month, so 3000 and
        // 5000 give "3000-5000元/月". Any other type shows the min wage per unit, so 50 with unit
        // "时" gives "50元/时".
        String wageStr;
        if (item.getType().equals("全职")) {
            wageStr = item.getMin_wage() + "-" + item.getMax_wage() + "元/月";
        } else {
            wageStr = item.getMin_wage() + "元/" + item.getUnit();
        }

        // An interview value of "0" replaces the computed wage with "面议". wageStr is built first
        // either way, so getType must be non-null even then.
        if (item.getInterview().equals("0")) {
            helper.setText(R.id.tv_advertise_wage, "面议");
        } else {
            helper.setText(R.id.tv_advertise_wage, wageStr);
        }

        TextView tvAdvType = helper.getView(R.id.tv_advertise_type);
        // The selected flag is true only for "全职". The badge text below is the raw type string in
        // both cases.
        if (item.getType().equals("全职")) {
            tvAdvType.setSelected(true);
        } else {
            tvAdvType.setSelected(false);
        }
        tvAdvType.setText(item.getType());

        helper.setText(R.id.tv_advertise_time, item.getUpdatetime() + "更新");
        // Registers both buttons as child views, so their taps reach the adapter's item-child
        // click listener and not the item click.
        helper.addOnClickListener(R.id.tv_advertise_delete, R.id.tv_advertise_update);

        TextView tvBackContent = helper.getView(R.id.tv_recruit_back_content);
        // The deny line appears only when status is "2" and the reason is non-empty. Otherwise it
        // is set GONE, so a recycled row never keeps an earlier item's message.
        if ((item.getStatus().equals("2")) && CommonUtils.isNotEmpty(item.getDeny_reason())) {
            tvBackContent.setVisibility(View.VISIBLE);
            String html = "<font color=\"#EB6100\">提示: </font><font color=\"#666666\">" + item.getDeny_reason() + "</color>";
            tvBackContent.setText(Html.fromHtml(html));
        } else {
            tvBackContent.setVisibility(View.GONE);
        }

        // An online value of "1" shows "线上". Anything else shows city and county joined by "·".
        if (item.getOnline().equals("1")) {
            helper.setText(R.id.tv_advertise_location, "线上");
        } else {
            helper.setText(R.id.tv_advertise_location, item.getCity_str() + "·" + item.getCounty_str());
        }
    }
}

/*
 * Binds each enrolment post to adapter_region_recruit: the title, a price line and a nested
 * horizontal row of tags. The user block is hidden on every row. Each bind creates a new
 * RecruitStudentTagAdapter and layout manager for the row's tag list, then fills it with a freshly
 * built tag list.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.RegionRecruitStudentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Student enrolment posts of a region: title, price (面议 when it is -1) and the tags training type,
 * class time and place (线上, else city·county).
 */
public class RegionRecruitStudentAdapter extends BaseQuickAdapter<RegionRecruitStudentBean.ListsBean, BaseViewHolder> {
    public Context mContext;

    public RegionRecruitStudentAdapter(Context context) {
        super(R.layout.adapter_region_recruit);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RegionRecruitStudentBean.ListsBean item) {
        helper.setText(R.id.tv_recruit_label, item.getTitle());
        helper.getView(R.id.cl_recruit_user).setVisibility(View.GONE);
        // A price that converts to -1 shows 面议. Any other price, for example "200" with unit "课时",
        // shows "200元/课时".
        if (CommonUtils.toInt(item.getPrice()) != -1) {
            helper.setText(R.id.tv_recruit_amount, item.getPrice() + "元/" + item.getUnit());
        } else {
            helper.setText(R.id.tv_recruit_amount, "面议");
        }
        BaseQuickAdapter<String, BaseViewHolder> adapter = new RecruitStudentTagAdapter(mContext);
        RecyclerView recyclerView = helper.getView(R.id.rv_recruit_tag);
        // Nested scrolling is off so the inner tag list does not scroll apart from the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Training type and class time are added only when non-empty. The place tag is always
        // added last: online "1" gives 线上, and anything else gives the city and county joined by
        // ·.
        List<String> tags = new ArrayList<>();
        if (CommonUtils.isNotEmpty(item.getTraining_type())) {
            tags.add(item.getTraining_type());
        }
        if (CommonUtils.isNotEmpty(item.getClass_time())) {
            tags.add(item.getClass_time());
        }
        tags.add("1".equals(item.getOnline()) ? "线上" : item.getCity_str() + "·" + item.getCounty_str());
        adapter.setNewData(tags);
    }
}

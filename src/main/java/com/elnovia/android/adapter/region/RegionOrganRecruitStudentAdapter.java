/*
 * Binds one student-recruiting posting into adapter_region_recruit for a public list. It shows the
 * title, a price or "面议", and a horizontal tag list. The user block is hidden on every bind, and
 * this row has no delete, update or deny-reason handling.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.RegionOrganRecruitStudentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionOrganRecruitStudentAdapter extends BaseQuickAdapter<RegionOrganRecruitStudentBean.DataBean.ListsBean, BaseViewHolder> {
    public Context mContext;

    public RegionOrganRecruitStudentAdapter(Context context) {
        super(R.layout.adapter_region_recruit);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RegionOrganRecruitStudentBean.DataBean.ListsBean item) {
        helper.setText(R.id.tv_recruit_label, item.getTitle());
        // The user block is set GONE on every bind, so it is never visible in this list.
        ConstraintLayout layout = helper.getView(R.id.cl_recruit_user);
        layout.setVisibility(View.GONE);

        // A price that CommonUtils.toInt maps to -1 shows "面议". Otherwise it shows the raw price
        // and unit, for example "100元/课".
        if (CommonUtils.toInt(item.getPrice()) != -1) {
            helper.setText(R.id.tv_recruit_amount, item.getPrice() + "元/" + item.getUnit());
        } else {
            helper.setText(R.id.tv_recruit_amount, "面议");
        }

        // A fresh tag adapter and horizontal layout manager go onto the nested list on each bind,
        // with nested scrolling off.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new RecruitStudentTagAdapter(mContext);
        RecyclerView recyclerView = helper.getView(R.id.rv_recruit_tag);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        String locationStr = (item.getOnline().equals("1")) ? "线上" : "线下";

        // Tags go in this order: training type and class time when non-empty, then always "线上" or
        // "线下". This gives one to three tags, for example ["线上"] when both of the first two are
        // empty.
        List<String> tags = new ArrayList<>();
        if (CommonUtils.isNotEmpty(item.getTraining_type())) {
            tags.add(item.getTraining_type());
        }
        if (CommonUtils.isNotEmpty(item.getClass_time())) {
            tags.add(item.getClass_time());
        }
        tags.add(locationStr);

        adapter.setNewData(tags);
    }
}

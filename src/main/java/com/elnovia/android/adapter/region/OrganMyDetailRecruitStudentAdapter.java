/*
 * Binds one student-recruiting posting into the adapter_my_detail_recruit_student row for the
 * owner's list, and reports the delete and update buttons as child clicks. Each bind attaches a
 * fresh RecruitStudentTagAdapter to a horizontal nested RecyclerView. It fills that list with tags
 * built from the training type, the class time and the online flag. The deny reason line shows
 * only for status "2" with a reason present.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.RegionOrganRecruitStudentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganMyDetailRecruitStudentAdapter extends BaseQuickAdapter<RegionOrganRecruitStudentBean.DataBean.ListsBean, BaseViewHolder> {
    public Context mContext;

    public OrganMyDetailRecruitStudentAdapter(Context context) {
        super(R.layout.adapter_my_detail_recruit_student);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RegionOrganRecruitStudentBean.DataBean.ListsBean item) {
        helper.setText(R.id.tv_recruit_label, item.getTitle());
        helper.setText(R.id.tv_recruit_time, item.getUpdatetime() + "更新");
        // A price that CommonUtils.toInt maps to -1 shows "面议". Any other value shows the raw
        // price string with its unit, so "200" and "课" give "200元/课".
        if (CommonUtils.toInt(item.getPrice()) != -1) {
            helper.setText(R.id.tv_recruit_amount, item.getPrice() + "元/" + item.getUnit());
        } else {
            helper.setText(R.id.tv_recruit_amount, "面议");
        }

        // A new tag adapter and layout manager are attached on every bind, so after row recycling
        // the nested list holds only this item's tags.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new RecruitStudentTagAdapter(mContext);
        RecyclerView recyclerView = helper.getView(R.id.rv_recruit_tag);
        // Nested scrolling is turned off so the inner tag list does not join the outer list's
        // nested scroll handling.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        String locationStr = (item.getOnline().equals("1")) ? "线上" : "线下";

        // Tags go in this order: training type, class time, then location. Empty values are
        // skipped, but the location tag is always added, so the list holds one to three entries.
        // For example, training type "A" with an empty class time and online not "1" gives ["A",
        // "线下"].
        List<String> tags = new ArrayList<>();
        if (CommonUtils.isNotEmpty(item.getTraining_type())) {
            tags.add(item.getTraining_type());
        }
        if (CommonUtils.isNotEmpty(item.getClass_time())) {
            tags.add(item.getClass_time());
        }
        tags.add(locationStr);

        adapter.setNewData(tags);

        helper.addOnClickListener(R.id.tv_recruit_delete, R.id.tv_recruit_update);

        TextView tvBackContent = helper.getView(R.id.tv_recruit_back_content);
        // The deny line is set GONE in the else branch, so a recycled row never shows a previous
        // posting's reason.
        if ((item.getStatus().equals("2")) && CommonUtils.isNotEmpty(item.getDeny_reason())) {
            tvBackContent.setVisibility(View.VISIBLE);
            String html = "<font color=\"#EB6100\">提示: </font><font color=\"#666666\">" + item.getDeny_reason() + "</color>";
            tvBackContent.setText(Html.fromHtml(html));
        } else {
            tvBackContent.setVisibility(View.GONE);
        }
    }
}

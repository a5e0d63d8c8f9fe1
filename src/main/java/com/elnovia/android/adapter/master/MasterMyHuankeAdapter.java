/*
 * Binds one row per DataBean: the jiemu and video titles, an update time, upload and comment
 * counts, a star rating and a completion state. Counts of zero or less show placeholders, the
 * rating layout appears only for a positive rating, and status decides the icon and the label.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterMyHuanKeBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.willy.ratingbar.ScaleRatingBar;

public class MasterMyHuankeAdapter extends BaseQuickAdapter<MasterMyHuanKeBean.DataBean, BaseViewHolder> {

    public Context context;


    public MasterMyHuankeAdapter(Context context) {
        super(R.layout.adapter_master_study_huanke);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterMyHuanKeBean.DataBean item) {
        ImageView state_icon = helper.getView(R.id.state_icon);
        TextView state_text = helper.getView(R.id.state_text);
        ScaleRatingBar star = helper.getView(R.id.star);
        LinearLayout star_layout = helper.getView(R.id.star_layout);

        // Title and description are cleared when jiemu or video is null.
        if(item.getJiemu()!=null){
            helper.setText(R.id.title, item.getJiemu().getTitle());
        }else {
            helper.setText(R.id.title, "");
        }
        if(item.getVideo()!=null){
            helper.setText(R.id.desc, item.getVideo().getTitle());
        }else {
            helper.setText(R.id.desc, "");
        }
        helper.setText(R.id.date, item.getTask_1_updatetime());

        // Counts of zero or less show "--" after the label, so 3 renders the label followed by 3
        // and 0 renders it followed by --.
        if(item.getUpload_total()>0){
            helper.setText(R.id.huanke_count, "还课：" + item.getUpload_total());
        }else {
            helper.setText(R.id.huanke_count, "还课：--");
        }
        if(item.getComment_total()>0){
            helper.setText(R.id.dianpin_count, "点评：" + item.getComment_total());
        }else {
            helper.setText(R.id.dianpin_count, "点评：--");
        }
        // task_2_star is a string, and parseFloat throws on null or non-numeric text. For example,
        // "3.5" shows the layout with 3.5 stars, while "0" hides the whole layout.
        float starCount = Float.parseFloat(item.getTask_2_star());
        if (starCount > 0) {
            star_layout.setVisibility(View.VISIBLE);
            star.setRating(starCount);
        } else {
            star_layout.setVisibility(View.GONE);
        }
        // status goes through CommonUtils.parseInt. Above zero shows the icon and the completed
        // label; otherwise the icon is hidden and the other label shown.
        state_icon.setVisibility(CommonUtils.parseInt(item.getStatus()) > 0?View.VISIBLE:View.GONE);
        state_text.setText(CommonUtils.parseInt(item.getStatus()) > 0?"已完成":"去还课");
    }
}

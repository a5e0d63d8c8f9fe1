/*
 * Binds ContentBean items into one card layout and opens TvActivity with the clicked item's id.
 * Each bind sets the title, tag images, thumbnail, play count and chapter count, then shows or
 * hides optional parts from string fields of the item.
 */
package com.elnovia.android.adapter.tv.column;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class QuMuContentAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private final BaseActivity activity;

    public QuMuContentAdapter(BaseActivity activity) {
        super(R.layout.adapter_qu_mu_content);
        this.activity = activity;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean contentBean = getData().get(position);
                TvActivity.launch(activity, contentBean.getId());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ContentBean item) {
        holder.setText(R.id.title, item.getTitle());

        TvVipTapView tv_vip = holder.getView(R.id.tv_vip);
        tv_vip.loadImage(item.getGoods_tags());

        RoundedImageView thumb = holder.getView(R.id.thumb);
        ImageLoader.loadImage(activity, item.getThumb(), thumb);

        holder.setText(R.id.des, item.getHits() + "次播放");
        holder.setText(R.id.chapter, "共" + item.getFilenum() + "章节");

        // This BaseViewHolder's setGone shows the view when the flag is true and sets it to GONE
        // otherwise. Here the score view appears only when qupuid converts to a positive number.
        holder.setGone(R.id.score, CommonUtils.toInt(item.getQupuid()) > 0);
        holder.setGone(R.id.video_info, !"0".equals(item.getFilenum()));
        // A chapter count of exactly "0" hides the video info and replaces the play-count text set
        // above, so this step must stay after that setText.
        if ("0".equals(item.getFilenum())) {
            holder.setText(R.id.des, "即将上线");
        }
        holder.setGone(R.id.single_info, CommonUtils.toInt(item.getS_goodsid()) > 0);

        // The price label is visible only when s_goods_buy is exactly "1", but its text is filled
        // whenever s_goodsid is positive. A null price leaves just the currency suffix.
        holder.setGone(R.id.single_price, !"1".equals(item.getS_goods_buy()));
        if (CommonUtils.toInt(item.getS_goodsid()) > 0) {
            String price = item.getS_goods_price();
            if (price == null) {
                price = "";
            }
            holder.setText(R.id.single_price, price + "筝币");
        }
    }
}

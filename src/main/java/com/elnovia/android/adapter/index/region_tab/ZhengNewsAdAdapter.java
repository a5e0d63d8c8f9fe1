package com.elnovia.android.adapter.index.region_tab;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.index.ZhengNewsBean;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * Shows one image per ad entry; only the setting's image URL is used.
 */
public class ZhengNewsAdAdapter extends BaseQuickAdapter<ZhengNewsBean.DataBean.AdsBean, BaseViewHolder> {

    public Context context;

    public ZhengNewsAdAdapter(Context context) {
        super(R.layout.adapter_news_ad);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ZhengNewsBean.DataBean.AdsBean adsBean) {
        ImageView ivNewsAd = baseViewHolder.getView(R.id.iv_news_ad);
        // Without a setting the ImageView is cleared, along with any load still pending for it, so a
        // recycled view does not keep the image it last showed.
        if (adsBean.getSetting() != null) {
            ImageLoader.load(context, adsBean.getSetting().getImageurl(), ivNewsAd);
        } else {
            Glide.with(context).clear(ivNewsAd);
        }
    }
}

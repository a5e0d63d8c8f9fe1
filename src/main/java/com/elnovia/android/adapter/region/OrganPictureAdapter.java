/*
 * Shows each of an organization's pictures as an image in adapter_pic_base. It passes the picture
 * URL and the row's ImageView to ImageLoader.loadImage with the stored context.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.OrganInfoBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class OrganPictureAdapter extends BaseQuickAdapter<OrganInfoBean.DataBean.PictureBean, BaseViewHolder> {

    public Context mContext;

    public OrganPictureAdapter(Context context) {
        super(R.layout.adapter_pic_base);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, OrganInfoBean.DataBean.PictureBean pictureBean) {
        // loadImage runs on every bind, so a recycled ImageView is given the current picture's
        // URL.
        ImageView iv = baseViewHolder.getView(R.id.item);
        ImageLoader.loadImage(mContext, pictureBean.getUrl(), iv);
    }
}

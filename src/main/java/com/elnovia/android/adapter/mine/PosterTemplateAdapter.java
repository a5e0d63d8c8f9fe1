/*
 * Shows BannerInfoBean templates as images loaded from each bean's url field, with a square
 * placeholder while loading. A single selected adapter position drives each image's selected
 * state. Changing it through setSelectedPosition rebinds every row, so only one image looks
 * selected at a time.
 */
package com.elnovia.android.adapter.mine;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.mine.BannerInfoBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class PosterTemplateAdapter extends BaseQuickAdapter<BannerInfoBean, BaseViewHolder> {

    public Context mContext;
    /**
     * Starts at 0, so the first template is highlighted until the caller picks another. A position
     * outside the list highlights nothing.
     */
    public int selectedPosition;

    public PosterTemplateAdapter(Context context) {
        super(R.layout.adapter_poster_template);
        mContext = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, BannerInfoBean posterTemplateBean) {
        ImageView templateImage = baseViewHolder.getView(R.id.template);
        ImageLoader.loadWithPlaceholder(mContext, posterTemplateBean.getUrl(), templateImage, R.drawable.default_squre, null);

        // The row is matched by adapter position at bind time, which is why setSelectedPosition
        // needs a full rebind.
        if (baseViewHolder.getAdapterPosition() == selectedPosition) {
            templateImage.setSelected(true);
        } else {
            templateImage.setSelected(false);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}

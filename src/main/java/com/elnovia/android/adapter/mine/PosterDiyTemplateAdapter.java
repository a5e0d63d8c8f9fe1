/*
 * Shows BannerInfoBean templates as images loaded from each bean's thumb URL, with a square
 * placeholder while loading. Exactly one adapter position is marked selected. setSelectedPosition
 * changes that position and rebinds all rows, so the old highlight clears and the new one appears.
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

public class PosterDiyTemplateAdapter extends BaseQuickAdapter<BannerInfoBean, BaseViewHolder> {

    public Context mContext;
    /**
     * The default is 0, so the first template appears selected until the caller sets another
     * position. A value outside the list selects nothing.
     */
    public int selectedPosition;

    public PosterDiyTemplateAdapter(Context context) {
        super(R.layout.adapter_poster_diy_template);
        mContext = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, BannerInfoBean posterTemplateBean) {
        ImageView templateImage = baseViewHolder.getView(R.id.template);
        ImageLoader.loadWithPlaceholder(mContext, posterTemplateBean.getThumb(), templateImage, R.drawable.default_squre, null);

        // The comparison uses the holder's current adapter position, not the bean, so the
        // highlight follows the position even if the data changes.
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

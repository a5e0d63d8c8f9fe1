/*
 * Binds one organization entry into adapter_region_organ. It sets the title, a tag text from the
 * type id, a cover image or an empty-cover card, the city and county, and an optional distance. It
 * also styles an auth badge by type id and shows an extra icon when ccds_identity is "1". Each of
 * these views has its state or visibility set on both branches, so recycled rows do not keep
 * another entry's look.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.RegionOrganBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.image.RoundRectImageView;
import com.elnovia.android.util.imageloader.ImageLoader;

public class RegionOrganAdapter extends BaseQuickAdapter<RegionOrganBean.ListsBean, BaseViewHolder> {
    public Context mContext;

    public RegionOrganAdapter(Context context) {
        super(R.layout.adapter_region_organ);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RegionOrganBean.ListsBean item) {
        helper.setText(R.id.tv_organ_label, item.getTitle());

        // Type ids 181, 182 and 183 map to their tag texts. Any other id clears the tag text.
        switch (item.getTypeid()) {
            case "181":
                //家教
                helper.setText(R.id.tv_organ_tag, "家教");
                break;
            case "182":
                //工作室
                helper.setText(R.id.tv_organ_tag, "工作室");
                break;
            case "183":
                //机构
                helper.setText(R.id.tv_organ_tag, "机构");
                break;
            default:
                helper.setText(R.id.tv_organ_tag, "");
                break;
        }

        CardView coverLayout = helper.getView(R.id.tv_organ_cover_empty);
        RoundRectImageView ivCover = helper.getView(R.id.tv_organ_cover);

        // The loader is called even for an empty thumb. The two visibility lines then show only
        // one of the image and the empty-cover card, both keyed on the same non-empty check.
        ImageLoader.loadImageWithPlaceholder(mContext, item.getThumb(), ivCover, R.drawable.default_rec, null);
        ivCover.setVisibility(CommonUtils.isNotEmpty(item.getThumb()) ? View.VISIBLE : View.GONE);
        coverLayout.setVisibility(CommonUtils.isNotEmpty(item.getThumb()) ? View.GONE : View.VISIBLE);

        helper.setText(R.id.tv_organ_location, item.getCity_str() + "·" + item.getCounty_str());

        // The distance text is set only when the parsed distance is above 0, so "1.5" gives
        // "距1.5km". Otherwise the old text is left in place, and the next line hides the view.
        if (CommonUtils.toDouble(item.getDistance()) > 0) {
            helper.setText(R.id.tv_organ_distance, "距" + item.getDistance() + "km");
        }

        helper.setVisible(R.id.tv_organ_distance, CommonUtils.toDouble(item.getDistance()) > 0);

        LinearLayout llAuth = helper.getView(R.id.ll_organ_auth);
        ImageView ivAuth = helper.getView(R.id.iv_organ_auth);
        TextView tvAuth = helper.getView(R.id.tv_organ_auth);

        // Only type id "183" gets the selected state and the blue auth icon. Every other id,
        // unknown ones included, gets the yellow icon.
        if (item.getTypeid().equals("183")) {
            //机构
            tvAuth.setSelected(true);
            llAuth.setSelected(true);
            ivAuth.setImageResource(R.drawable.ic_organ_auth_blue);
        } else {
            tvAuth.setSelected(false);
            llAuth.setSelected(false);
            ivAuth.setImageResource(R.drawable.ic_organ_auth_yellow);
        }

        ImageView ivCcds = helper.getView(R.id.iv_organ_ccds);
        // The ccds icon shows only when ccds_identity is exactly "1". Otherwise it is set GONE.
        if (item.getCcds_identity().equals("1")) {
            ivCcds.setVisibility(View.VISIBLE);
        } else {
            ivCcds.setVisibility(View.GONE);
        }
    }
}

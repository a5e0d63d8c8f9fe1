/*
 * Lists video entries in one layout and sends a tap to a live column, a TV column or a master TV
 * column, depending on the entry's goods type and category. The context and live parameter given
 * to the constructor are kept in fields and read by the click listener on each tap. convert only
 * fills the row's data binding.
 */
package com.elnovia.android.adapter.space;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveColumnActivity;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.databinding.VideoItemBinding;

public class SpaceTvAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private Context context;
    /**
     * Passed unchanged to the live column screen; no other branch uses it.
     */
    private String liveParam;

    public SpaceTvAdapter(Context context, String liveParam) {
        super(R.layout.item_space_opus_video);
        this.context = context;
        this.liveParam = liveParam;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean contentBean = getData().get(position);
                if (contentBean != null) {
                    // The checks run in order and the first match wins. Goods type "-1" opens the
                    // live column whatever the category, category "3" opens the TV column, and
                    // "202" opens the master column. Any other entry opens nothing, matching the
                    // video case of the mixed adapter.
                    if ("-1".equals(contentBean.getGoods_typeid())) {
                        LiveColumnActivity.start(SpaceTvAdapter.this.context, SpaceTvAdapter.this.liveParam);
                    } else if("3".equals(contentBean.getCatId())){
                        TvcolumnActivity.start(SpaceTvAdapter.this.context, contentBean.getTitle(), contentBean.getId());
                    }else if("202".equals(contentBean.getCatId())){
                        MasterTvColumnActivity.start(SpaceTvAdapter.this.context, contentBean.getId());
                    }
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean itemData) {
        VideoItemBinding videoItemBinding = DataBindingUtil.bind(helper.itemView);
        videoItemBinding.setBean(itemData);
    }
}

/*
 * Binds the guest teachers to a row of avatar and name through BaseQuickAdapter. The activity is
 * the context for image loading. setData replaces the whole list.
 */
package com.elnovia.android.adapter.live;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The guests (teachers) of a recommended course, in a row: picture and name.
 */
public class GuestListAdapter extends BaseQuickAdapter<ZhengrenBean, BaseViewHolder> {
    private final BaseActivity activity;

    public GuestListAdapter(BaseActivity activity) {
        super(R.layout.item_live_product_guest);
        this.activity = activity;
    }

    public void setData(ArrayList<ZhengrenBean> guests) {
        // BaseQuickAdapter.setNewData replaces the current data and refreshes every item.
        setNewData(guests);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ZhengrenBean item) {
        ImageLoader.display(activity, item.getThumb(), helper.getView(R.id.guest_avatar), R.drawable.default_avatar, null);
        helper.setText(R.id.guest_name, item.getTitle());
    }
}

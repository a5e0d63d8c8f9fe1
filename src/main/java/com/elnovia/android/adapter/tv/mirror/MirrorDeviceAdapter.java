/*
 * Shows each mirror device bean as a row of layout_mirror_device_item with its name and a small
 * loading indicator.
 */
package com.elnovia.android.adapter.tv.mirror;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.tv.mirror.MirrorDeviceBean;
import com.elnovia.android.ui.live.LoadingBlackSmallView;

import java.util.List;

public class MirrorDeviceAdapter extends BaseQuickAdapter<MirrorDeviceBean, BaseViewHolder> {

    private Context context;

    public MirrorDeviceAdapter(Context context, @Nullable List<MirrorDeviceBean> data) {
        super(R.layout.layout_mirror_device_item, data);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MirrorDeviceBean item) {
        TextView tvName = helper.getView(R.id.tv_mirror_device_item_name);
        LoadingBlackSmallView loading = helper.getView(R.id.iv_mirror_device_item_loading);
        tvName.setText(item.getName());
        // The indicator follows the bean's loading flag on every bind, so switching it means
        // updating the bean and rebinding that row. Both branches set the indicator explicitly, so
        // a recycled row never keeps the previous item's state.
        if (item.isLoading()) {
            loading.show();
        } else {
            loading.hide();
        }
    }
}

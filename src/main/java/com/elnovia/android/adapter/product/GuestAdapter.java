/*
 * Lists guests with name, description and avatar. A tap on a row's root opens a person page, and
 * the guest's catid decides which page type.
 */
package com.elnovia.android.adapter.product;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterZhengrenActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.product.ProductV1;
import com.elnovia.android.util.imageloader.ImageLoader;

public class GuestAdapter extends BaseQuickAdapter<ProductV1.Guest, BaseViewHolder> {
    private final BaseActivity activity;

    public GuestAdapter(BaseActivity activity) {
        super(R.layout.adapter_product_guest);
        this.activity = activity;
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes getData(). catid "201" goes to the master page and
                // everything else to the regular page, both keyed by the guest's id.
                ProductV1.Guest item = getData().get(position);
                if ("201".equals(item.getCatid())) {
                    MasterZhengrenActivity.start(activity, item.getId());
                } else {
                    ZhengrenActivity.start(activity, item.getId());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProductV1.Guest item) {
        holder.setText(R.id.name, item.getTitle());
        holder.setText(R.id.desc, item.getDescription());
        ImageLoader.display(activity, item.getThumb(), (ImageView) holder.getView(R.id.avatar));
        // Registering the root as a child-click target routes taps to the listener set in the
        // constructor.
        holder.addOnClickListener(R.id.root);
    }
}

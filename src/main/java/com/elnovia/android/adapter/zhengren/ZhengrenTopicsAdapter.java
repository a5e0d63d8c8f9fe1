/*
 * Binds topic rows with a title, description, thumbnail and a favourite button whose text and
 * selected state come from the bean. Taps on that button are only registered here as child clicks;
 * the owner's child click listener handles them.
 */
package com.elnovia.android.adapter.zhengren;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.zhengren.ZhengrenTopicsBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class ZhengrenTopicsAdapter extends BaseQuickAdapter<ZhengrenTopicsBean.DataBean.RowsBean, BaseViewHolder> {

    /**
     * Used as the context for image loading.
     */
    public BaseActivity activity;

    public ZhengrenTopicsAdapter(BaseActivity context) {
        super(R.layout.adapter_zhengren_topics);
        activity = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ZhengrenTopicsBean.DataBean.RowsBean item) {
        baseViewHolder.setText(R.id.name, item.getTitle());
        // An empty or missing description falls back to a fixed placeholder string.
        if (CommonUtils.isNotEmpty(item.getDescription())) {
            baseViewHolder.setText(R.id.sign, item.getDescription());
        } else {
            baseViewHolder.setText(R.id.sign, "暂无简介");
        }
        ImageView avatar = baseViewHolder.getView(R.id.avatar);
        ImageLoader.display(activity, item.getThumb(), avatar, R.drawable.default_topics, null);

        TextView collection = baseViewHolder.getView(R.id.collection);
        if (item.isFavorite()) {
            collection.setText("已收藏");
        } else {
            collection.setText("+收藏");
        }
        // The selected state mirrors isFavorite, so a selector on the button can style both
        // states. After the flag changes, the row must be rebound so the text and state update
        // together.
        collection.setSelected(item.isFavorite());
        baseViewHolder.addOnClickListener(R.id.collection);
    }

}

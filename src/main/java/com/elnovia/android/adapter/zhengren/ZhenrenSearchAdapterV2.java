/*
 * Shows search results as rows with a title and a round thumbnail in item_zr_search; tapping a row
 * opens ZhengrenActivity with that bean's id. The constructor registers the click listener once,
 * and convert passes each bean to bindItem.
 */
package com.elnovia.android.adapter.zhengren;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class ZhenrenSearchAdapterV2 extends BaseQuickAdapter<ZhengrenBean, BaseViewHolder> {

    private Context context;

    public ZhenrenSearchAdapterV2(Context activity) {
        super(R.layout.item_zr_search);
        context = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean is read from getData() by position at click time, so it matches the
                // list as it stands when tapped.
                ZhengrenActivity.start(context, getData().get(position).getId());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ZhengrenBean zhengrenBean) {
        bindItem(baseViewHolder, zhengrenBean);
    }

    /**
     * Holder created on each bind and then dropped; it only groups the two views.
     */
    public class ItemHolder {
        public TextView titleView;
        public CircleImageView thumbView;
    }

    public void bindItem(BaseViewHolder baseViewHolder, ZhengrenBean item) {
        ItemHolder holder = new ItemHolder();
        holder.titleView = baseViewHolder.getView(R.id.title);
        holder.thumbView = baseViewHolder.getView(R.id.thumb);
        // A null bean returns after the view lookups without writing either view.
        if (item == null) {
            return;
        }
        // default_squre is the placeholder drawable passed to the loader.
        ImageLoader.display(context, item.getThumb(), holder.thumbView, R.drawable.default_squre, null);
        holder.titleView.setText(item.getTitle());
    }

}

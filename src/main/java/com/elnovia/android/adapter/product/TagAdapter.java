/*
 * A single-selection tab strip of product groups. Each tab shows the group title with its total
 * count. A tap reports the group to the listener, moves selectedPosition and rebinds every row so
 * only the chosen tab is highlighted.
 */
package com.elnovia.android.adapter.product;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.product.ProductV1;

public class TagAdapter extends BaseQuickAdapter<ProductV1.Group, BaseViewHolder> {
    private final BaseActivity activity;
    private final OnGroupSelectedListener listener;
    /**
     * The first group (0) starts highlighted.
     */
    private int selectedPosition = 0;

    public TagAdapter(BaseActivity activity, OnGroupSelectedListener listener) {
        super(R.layout.adapter_product_tag);
        this.activity = activity;
        this.listener = listener;
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored when there is no listener or the tapped group is null. The
                // listener is called before selectedPosition moves, so any rebinding it triggers
                // still sees the old selection.
                if (listener != null && getData().get(position) != null) {
                    listener.onGroupSelected(position, getData().get(position));
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProductV1.Group item) {
        int position = holder.getBindingAdapterPosition();
        TextView title = holder.getView(R.id.title);
        View line = holder.getView(R.id.line);
        // The label is the title followed by the list total in parentheses, for example
        // "Videos(12)". getListinfo() must not be null for any bound group.
        title.setText(item.getTitle() + "(" + item.getListinfo().getTotal() + ")");
        // Unlike MenuAdapter, unselected tabs hide the underline with GONE, so it takes no space.
        if (position == selectedPosition) {
            title.setTextColor(activity.getResources().getColor(R.color.red));
            title.setTypeface(Typeface.create("", Typeface.BOLD));
            line.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(0xff666666);
            title.setTypeface(Typeface.create("", Typeface.NORMAL));
            line.setVisibility(View.GONE);
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int position, ProductV1.Group item);
    }
}

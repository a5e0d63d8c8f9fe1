/*
 * Draws a row of text tabs and highlights the one at selectPosition with a visible indicator and
 * red text. Every other tab gets gray text and an invisible indicator.
 */
package com.elnovia.android.adapter.tv.index;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;

public class MyVideoTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MyVideoTabAdapter() {
        super(R.layout.adapter_my_video_tab);
    }

    private int selectPosition = 0;

    /**
     * notifyDataSetChanged rebinds every tab, so both the old and the new selection are redrawn.
     * Tab 0 is selected until this is called.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        int position = holder.getBindingAdapterPosition();

        TextView name = holder.getView(R.id.name);
        View indicator = holder.getView(R.id.indicator);

        name.setText(item);
        if (position == selectPosition) {
            indicator.setVisibility(View.VISIBLE);
            name.setTextColor(0xFFC53423);
        } else {
            name.setTextColor(0xFF666666);
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            indicator.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Renders strings as tabs in adapter_member_tab, marking the one selected position with a visible
 * indicator and the highlight text colour.
 */
package com.elnovia.android.adapter.tv.program;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;

public class MemberTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0, so the first tab shows as selected until setSelectPosition is called.
     */
    private int selectPosition = 0;

    public MemberTabAdapter() {
        super(R.layout.adapter_member_tab);
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        // Rebinds every row, so the old selection loses its indicator and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
        int position = baseViewHolder.getBindingAdapterPosition();
        TextView nameView = baseViewHolder.getView(R.id.name);
        View indicator = baseViewHolder.getView(R.id.indicator);
        nameView.setText(s);
        if (position == selectPosition) {
            indicator.setVisibility(View.VISIBLE);
            nameView.setTextColor(0xFFF66400);
        } else {
            nameView.setTextColor(0xFF666666);
            // INVISIBLE rather than GONE keeps the indicator's space, so the tabs don't shift when
            // the selection moves.
            indicator.setVisibility(View.INVISIBLE);
        }
    }


}

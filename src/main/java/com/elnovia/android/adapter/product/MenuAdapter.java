/*
 * A single-selection menu of string labels. selectedPosition marks the highlighted row. It changes
 * on a tap, which also reports the row to the listener, or through setSelectedPosition, which does
 * not report. Every change rebinds all rows so the old and new highlights both update.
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

public class MenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final BaseActivity activity;
    private final OnSelectedListener listener;
    /**
     * The first row (0) starts selected.
     */
    private int selectedPosition = 0;

    public MenuAdapter(BaseActivity activity, OnSelectedListener listener) {
        super(R.layout.adapter_product_menu);
        this.activity = activity;
        this.listener = listener;
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With a null listener, taps change nothing, not even the highlight.
                if (listener != null) {
                    selectedPosition = position;
                    listener.onSelected(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Changes the highlight without calling the listener, so the host can sync the menu to a state
     * it already knows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        TextView title = holder.getView(R.id.label);
        View line = holder.getView(R.id.line);
        int position = holder.getBindingAdapterPosition();
        title.setText(item);
        // The selected row gets red bold text and a visible underline. Other rows get grey normal
        // text and an INVISIBLE underline. INVISIBLE keeps the underline's space, so row heights
        // stay the same.
        if (position == selectedPosition) {
            title.setTextColor(activity.getResources().getColor(R.color.red));
            title.setTypeface(Typeface.create("", Typeface.BOLD));
            line.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(0xff666666);
            title.getTypeface();
            title.setTypeface(Typeface.create("", Typeface.NORMAL));
            line.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnSelectedListener {
        void onSelected(int position);
    }
}

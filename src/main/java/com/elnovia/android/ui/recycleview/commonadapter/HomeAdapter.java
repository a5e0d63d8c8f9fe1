/*
 * Keeps its own copy of the rows and inflates itemLayout once for each view holder. Filling a row
 * is left entirely to the listener, which receives the holder and the whole list. The item count
 * is the list size, and setDatas replaces the list and rebinds every row.
 */
package com.elnovia.android.ui.recycleview.commonadapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of SimpleRecycleView: inflates one item layout per row and leaves filling
 * it to the view's SimpleListener.
 */
public class HomeAdapter<T> extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

    private final int itemLayout;
    private final List<T> datas = new ArrayList<>();
    private SimpleRecycleView.SimpleListener<T> listener;

    public HomeAdapter(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setListener(SimpleRecycleView.SimpleListener<T> listener) {
        this.listener = listener;
    }

    /**
     * A null list empties the adapter. The given list is copied, so later changes to it need
     * another setDatas call.
     */
    public void setDatas(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent lets the layout's own size parameters apply; attachToRoot is false
        // because RecyclerView adds the view itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (listener != null) {
            listener.updateView(holder, datas);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /** Row holder with setters by view id. */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Each setter looks the view up again by id; an id that is missing in the row, or a view
         * of the wrong type, throws.
         */
        public void setText(int viewId, String text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
        }

        /** color as "#rrggbb". */
        public void setTextColor(int viewId, String color) {
            ((TextView) itemView.findViewById(viewId)).setTextColor(Color.parseColor(color));
        }

        /**
         * Setting a new click listener replaces the earlier one on that view, which matters
         * because rows are reused.
         */
        public void setOnClickListener(int viewId, View.OnClickListener listener) {
            itemView.findViewById(viewId).setOnClickListener(listener);
        }
    }
}

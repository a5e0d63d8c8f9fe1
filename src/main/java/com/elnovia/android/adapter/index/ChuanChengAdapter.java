/*
 * Binds IndexChuanChengBean list entries into item_mingjia cells of a horizontal row. The holder
 * keeps no view references, so each bind looks up the image and name views again. The adapter also
 * gives its RecyclerView a horizontal layout manager when none is set, and sizes every cell to a
 * quarter of the screen width. The list can be swapped through the overload, and a null list shows
 * nothing.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.activity.RegionOrganActivity;
import com.elnovia.android.bean.gson.index.IndexChuanChengBean;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * A row of the region's heritage ambassadors (传承大使); a tap opens the organisation.
 */
public class ChuanChengAdapter extends RecyclerView.Adapter<ChuanChengAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    private final Context context;
    /**
     * Held as given; a null list means zero items.
     */
    private ArrayList<IndexChuanChengBean.DataBean.ListsBean> beans;

    public ChuanChengAdapter(Context context, ArrayList<IndexChuanChengBean.DataBean.ListsBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public void notifyDataSetChanged(ArrayList<IndexChuanChengBean.DataBean.ListsBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only fills in a missing layout manager; one the screen has already set is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mingjia, parent, false);
        // The width is a quarter of the screen; for example, 1080 px gives 270 px cells, so four
        // fit across at once.
        view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final IndexChuanChengBean.DataBean.ListsBean item = beans.get(position);
        // default_rec is the placeholder image for these cells.
        ImageLoader.load(context, item.getThumb(), holder.itemView.findViewById(R.id.mingjia_image), R.drawable.default_rec, null);
        ((TextView) holder.itemView.findViewById(R.id.mingjia_name)).setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionOrganActivity.start(context, item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }
}

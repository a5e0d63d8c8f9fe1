/*
 * Holds a replaceable list of VideoBean blocks and the index of the chosen one. onBindViewHolder
 * gives that index the selected state and white text, and the other tags the main text colour. A
 * click stores the row's position as chosen, rebinds every tag so only one stays marked, then
 * passes the position to the listener. Setting a new list through the overload resets the choice
 * to 0.
 */
package com.elnovia.android.adapter.course.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.tv.product.VideoBean;

import java.util.ArrayList;

/**
 * The video blocks of a product (its columns, programmes or pieces) as a row of tags; the chosen
 * one is marked and its position handed to the listener.
 */
public class VideoTagAdapter extends RecyclerView.Adapter<VideoTagAdapter.TagHolder> {

    public interface OnVideoTagClickListener {
        void onItemClick(int pos);
    }

    private final Context context;
    private final OnVideoTagClickListener listener;
    private ArrayList<VideoBean> videos;
    /**
     * Starts at 0, so the first tag is marked before any click.
     */
    private int selected = 0;

    public VideoTagAdapter(Context context, OnVideoTagClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows another product's blocks, the first one chosen. */
    public void notifyDataSetChanged(ArrayList<VideoBean> videos) {
        this.videos = videos;
        // Reset so the mark does not land on an index carried over from the previous product's
        // list.
        selected = 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(context).inflate(R.layout.item_video_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, final int position) {
        // videos is non-null here, since getItemCount reports no items while it is null.
        holder.titleView.setText(videos.get(position).getTitle());
        holder.titleView.setSelected(position == selected);
        holder.titleView.setTextColor(context.getResources().getColor(
                position == selected ? R.color.white : R.color.text_main));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // The full rebind is what clears the mark from the previously chosen tag.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before the first set or after setting null, shows no tags.
        return videos == null ? 0 : videos.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        TagHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tag_title);
        }
    }
}

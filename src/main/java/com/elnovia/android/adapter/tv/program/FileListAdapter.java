/*
 * Shows a programme's files as RecyclerView items with their names, marking the item at the
 * current index with the selected state and theme red text. Callers supply the files through the
 * list overload and the playing index through the int overload, and both redraw every item. A tap
 * only reports the position to FileItemClickListener; the mark moves only when the caller sets the
 * index again.
 */
package com.elnovia.android.adapter.tv.program;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.program.FileBean;

import java.util.ArrayList;

/**
 * The files (chapters) of a programme as a horizontal strip under the player; the one playing is
 * marked, a tap hands its position to the listener.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {

    public interface FileItemClickListener {
        void onItemClick(int position);
    }

    private final BaseActivity activity;
    private final FileItemClickListener listener;
    private ArrayList<FileBean> files;
    /**
     * Index into files of the file that is playing. It starts at 0, so the first file is marked
     * until the caller says otherwise. It is not checked against the list size, so an index past
     * the end marks no item.
     */
    private int current = 0;

    public FileListAdapter(BaseActivity activity, FileItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Marks the file now playing. */
    public void notifyDataSetChanged(int position) {
        current = position;
        notifyDataSetChanged();
    }

    /** Shows another programme's files. */
    public void notifyDataSetChanged(ArrayList<FileBean> files) {
        // Replaces the list but leaves current as it was.
        this.files = files;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(activity).inflate(R.layout.item_tv_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, final int position) {
        FileBean file = files.get(position);
        holder.nameView.setText(file.getName());
        // Both the selected state and the colour are set on every bind, because a recycled holder
        // still carries the state of the item it showed last.
        holder.itemView.setSelected(position == current);
        holder.nameView.setTextColor(position == current
                ? activity.getResources().getColor(R.color.theme_red)
                : activity.getResources().getColor(R.color.text_main));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // files stays null until the first list arrives, so the count is 0 and onBindViewHolder is
        // not reached before then.
        return files == null ? 0 : files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        FileHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.file_name);
        }
    }
}

package com.elnovia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Base of the plain list rows (thumb, title, one info line, optional index, downloaded mark and
 * "more" button) used by the ranking, catalogue and collection lists. Subclasses fill a row in
 * bind; a row gets a click listener only when its subclass sets one, otherwise the ListView's own
 * item click applies.
 */
public abstract class ContentRowAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected ArrayList<T> items;

    protected ContentRowAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Shows another list (the list itself, not a copy).
     */
    protected void replace(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_content_row, parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        holder.reset();
        T item = getItem(position);
        if (item != null) {
            bind(holder, item, position);
        }
        return convertView;
    }

    protected abstract void bind(RowHolder holder, T item, int position);

    protected void loadThumb(RowHolder holder, String url) {
        ImageLoader.load(context, url, holder.thumb);
    }

    public static class RowHolder {
        public final View root;
        public final TextView index, title, info;
        public final ImageView thumb, mark, more;

        RowHolder(View root) {
            this.root = root;
            index = root.findViewById(R.id.row_index);
            thumb = root.findViewById(R.id.row_thumb);
            title = root.findViewById(R.id.row_title);
            info = root.findViewById(R.id.row_info);
            mark = root.findViewById(R.id.row_mark);
            more = root.findViewById(R.id.row_more);
        }

        void reset() {
            index.setVisibility(View.GONE);
            thumb.setVisibility(View.VISIBLE);
            thumb.setImageDrawable(null);
            info.setVisibility(View.VISIBLE);
            info.setText("");
            mark.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            more.setOnClickListener(null);
            root.setOnClickListener(null);
            root.setClickable(false);
        }

        /**
         * Ranking position, one-based and padded: 0 gives "01".
         */
        public void showIndex(int position) {
            index.setVisibility(View.VISIBLE);
            index.setText(position < 9 ? "0" + (position + 1) : String.valueOf(position + 1));
        }
    }
}

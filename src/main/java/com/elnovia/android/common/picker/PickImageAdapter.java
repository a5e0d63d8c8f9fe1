/*
 * Shows the caller's picture paths as square tiles and edits those lists in place, so removals are
 * visible to whoever passed them in. pics drives every position, and originPics is kept
 * index-aligned with it; the two may be one list. getItemCount decides whether the trailing add
 * tile is counted. Binding then treats each path as either the add tile, drawn from a resource id
 * parsed out of the path, or a picture handed to ImageLoader.
 */
package com.elnovia.android.common.picker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.List;

/**
 * The tiles of picked pictures while composing, the last being the "+" tile (a path that starts
 * with the glide_plus_icon_string marker and ends with the drawable id). Up to max pictures are
 * shown; the "+" tile hides once max is reached. Without drag-delete, each picture carries a
 * delete mark that removes it from both lists.
 */
public class PickImageAdapter extends RecyclerView.Adapter<PickImageAdapter.Holder> {

    /**
     * delete is optional: a layout without a view of that id leaves it null, and binding checks
     * for null before each use.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    protected final Activity activity;
    /**
     * The caller's own list, changed directly by the delete click; its last entry may be the add
     * tile.
     */
    protected final List<String> pics;
    /**
     * Removed from at the same index as pics. The identity check in the delete handler stops a
     * double removal when both fields hold one list.
     */
    protected final List<String> originPics;
    /**
     * In pixels. It is used for both width and height, so every tile is square.
     */
    protected final int itemWidth;
    protected final int max;
    protected final int layoutRes;
    protected final boolean dragDelete;

    public PickImageAdapter(Activity activity, List<String> pics, List<String> originPics, int itemWidth,
                            int max, int layoutRes, boolean dragDelete) {
        this.activity = activity;
        this.pics = pics;
        this.originPics = originPics;
        this.itemWidth = itemWidth;
        this.max = max;
        this.layoutRes = layoutRes;
        this.dragDelete = dragDelete;
    }

    /**
     * A null path is never the add tile. The marker text is read from resources on each call.
     */
    protected boolean isAddTile(String path) {
        return path != null && path.startsWith(activity.getString(R.string.glide_plus_icon_string));
    }

    @Override
    public int getItemCount() {
        int count = pics.size();
        // With max 9, nine pictures plus the add tile give count 10 and 10 - 1 >= 9, so 9 tiles
        // show and the add tile is never bound; with eight pictures plus the tile, all 9 entries
        // show.
        if (count > 0 && isAddTile(pics.get(count - 1)) && count - 1 >= max) {
            return count - 1;
        }
        return count;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the view layout params that can then be
        // overwritten.
        View view = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemWidth;
        view.setLayoutParams(lp);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        String path = pics.get(position);
        if (isAddTile(path)) {
            // The drawable id is the text after the last slash. Integer.parseInt throws if that
            // text is not a whole number.
            String id = path.substring(path.lastIndexOf('/') + 1);
            holder.image.setImageResource(Integer.parseInt(id));
            if (holder.delete != null) {
                holder.delete.setVisibility(View.GONE);
            }
            return;
        }
        ImageLoader.load(activity, path, holder.image);
        if (holder.delete != null) {
            // The listener is still attached when dragDelete hides the mark.
            holder.delete.setVisibility(dragDelete ? View.GONE : View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because earlier removals shift indices; a
                    // holder that has left the adapter reports -1, which the range check drops.
                    int at = holder.getAdapterPosition();
                    if (at < 0 || at >= pics.size()) {
                        return;
                    }
                    pics.remove(at);
                    if (originPics != pics && at < originPics.size()) {
                        originPics.remove(at);
                    }
                    // A full refresh lets getItemCount count the add tile again once the pictures
                    // drop below max.
                    notifyDataSetChanged();
                }
            });
        }
    }
}

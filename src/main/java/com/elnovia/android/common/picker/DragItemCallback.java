/*
 * Plugs into ItemTouchHelper to swap picture tiles during a drag. onMove swaps the shown list and,
 * when it is a separate list long enough, the origin list at the same indices, then notifies the
 * adapter. The last position of pics is locked in both directions, and swiping is off.
 */
package com.elnovia.android.common.picker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Reorders picked pictures by dragging; both lists move together so they keep the same order. The
 * last tile ("+") neither moves nor is moved over.
 */
public class DragItemCallback extends ItemTouchHelper.Callback {

    protected final RecyclerView.Adapter<?> adapter;
    protected final List<String> pics;
    protected final List<String> originPics;

    public DragItemCallback(RecyclerView.Adapter<?> adapter, List<String> pics, List<String> originPics) {
        this.adapter = adapter;
        this.pics = pics;
        this.originPics = originPics;
    }

    /**
     * Relies on pics holding the "+" tile at its end; a list without that tile would lock its last
     * picture instead.
     */
    protected boolean isLast(int position) {
        return position == pics.size() - 1;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (isLast(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A position of -1 means the holder is being laid out or removed, so the move is refused.
        if (from < 0 || to < 0 || isLast(to) || isLast(from)) {
            return false;
        }
        Collections.swap(pics, from, to);
        // Skipped when both fields are the same list, since a second swap would undo the first.
        // The size check keeps a shorter origin list from throwing.
        if (originPics != pics && from < originPics.size() && to < originPics.size()) {
            Collections.swap(originPics, from, to);
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start from the screen's long-press handler.
        return false;
    }
}

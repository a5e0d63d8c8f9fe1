package com.elnovia.android.module.picture;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.common.picker.DragItemCallback;

import java.util.ArrayList;

/**
 * Drag handling of the picture tiles of a score: a dragged picture swaps places with the tiles it
 * passes (both lists move together, the last "+" tile stays last) and is deleted when it is
 * dropped on the delete area at the bottom of the screen. The listener hears when a drag starts
 * and ends, when the picture enters or leaves the delete area, and when the drop is done.
 */
public class PicDragAdapterHelper extends DragItemCallback {

    public interface DragStateListener {
        void onDragStateChanged(boolean dragging);

        void onDeleteStateChanged(boolean overDeleteArea);

        void clearView();
    }

    private DragStateListener listener;
    private boolean overDelete;

    public PicDragAdapterHelper(RecyclerView.Adapter<?> adapter, ArrayList<String> shown, ArrayList<String> pics) {
        super(adapter, pics, shown);
    }

    public void setDragStateListener(DragStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && listener != null) {
            listener.onDragStateChanged(true);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive) {
            return;
        }
        int[] at = new int[2];
        recyclerView.getLocationOnScreen(at);
        float bottom = at[1] + viewHolder.itemView.getBottom() + dY;
        int deleteTop = recyclerView.getRootView().getHeight()
                - recyclerView.getResources().getDimensionPixelOffset(R.dimen.p50);
        boolean over = bottom >= deleteTop;
        if (over != overDelete) {
            overDelete = over;
            if (listener != null) {
                listener.onDeleteStateChanged(over);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        int position = viewHolder.getAdapterPosition();
        if (overDelete && position >= 0 && position < pics.size() && !isLast(position)) {
            pics.remove(position);
            if (originPics != pics && position < originPics.size()) {
                originPics.remove(position);
            }
            adapter.notifyDataSetChanged();
        }
        if (overDelete && listener != null) {
            listener.onDeleteStateChanged(false);
        }
        overDelete = false;
        if (listener != null) {
            listener.onDragStateChanged(false);
            listener.clearView();
        }
    }
}

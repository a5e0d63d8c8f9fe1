/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (loadmore.LoadMoreView): the "load more" row at the end of
 * a BaseQuickAdapter list; shows the loading, failed or end state. Subclasses give the layout and the ids.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return loadMoreEndGone;
    }

    /** Shows the child view that matches the current status. */
    public void convert(BaseViewHolder holder) {
        switch (loadMoreStatus) {
            case STATUS_LOADING:
                show(holder, true, false, false);
                break;
            case STATUS_FAIL:
                show(holder, false, true, false);
                break;
            case STATUS_END:
                show(holder, false, false, true);
                break;
            default:
                show(holder, false, false, false);
                break;
        }
    }

    private void show(BaseViewHolder holder, boolean loading, boolean fail, boolean end) {
        if (getLoadingViewId() != 0 && holder.getView(getLoadingViewId()) != null) {
            holder.setGone(getLoadingViewId(), loading);
        }
        if (getLoadFailViewId() != 0 && holder.getView(getLoadFailViewId()) != null) {
            holder.setGone(getLoadFailViewId(), fail);
        }
        if (getLoadEndViewId() != 0 && holder.getView(getLoadEndViewId()) != null) {
            holder.setGone(getLoadEndViewId(), end);
        }
    }

    /** Builds the row view; inflates getLayoutId() unless a subclass builds it otherwise. */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}

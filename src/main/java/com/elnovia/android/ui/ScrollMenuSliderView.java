/*
 * Combines a SwipeToLoadLayout with a SwipeMenuListView inflated from view_scroll_menu_slider, so
 * one view gives pull-to-refresh, load-more and a swipe-open delete button on every row.
 * setOnActionListener sends all four kinds of event to a single OnActionListener. setAdapter has
 * to run before notifyData, and notifyData fills only adapters that are a BaseListAdapter. Callers
 * end a refresh or load-more themselves through finishLoading or stopRefresh.
 */
package com.elnovia.android.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * A pull-to-refresh, load-more list whose rows swipe open a "删除" button (menu index 0).
 */
public class ScrollMenuSliderView extends FrameLayout {

    /**
     * A single listener receives refresh, load-more, the swipe-menu click and the row click. In
     * onMenuItemClick the index is always 0, the delete button, because the creator adds only that
     * item.
     */
    public interface OnActionListener {
        void onRefresh();

        void onLoadMore();

        boolean onMenuItemClick(int position, SwipeMenu menu, int index);

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final SwipeToLoadLayout swipeLayout;
    private final SwipeMenuListView listView;
    private ListAdapter adapter;

    public ScrollMenuSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_scroll_menu_slider, this, true);
        swipeLayout = findViewById(R.id.swip_to_load);
        listView = findViewById(R.id.swipe_target);
        // The creator runs for each row's menu, so every row gets the same single red delete item.
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(getContext());
                delete.setTitle("删除");
                delete.setTitleColor(0xffffffff);
                delete.setTitleSize(16);
                delete.setBackground(new ColorDrawable(0xffe53935));
                // Converts 80 dp to pixels; at density 3.0 this gives 240 px.
                delete.setWidth((int) (80 * getResources().getDisplayMetrics().density));
                menu.addMenuItem(delete);
            }
        });
    }

    /**
     * Each call replaces all four listeners. The listener is used at every event without a check,
     * so it must not be null.
     */
    public void setOnActionListener(final OnActionListener listener) {
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The boolean goes back to the list unchanged and decides what the open menu does
                // after the click.
                return listener.onMenuItemClick(position, menu, index);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /** Shows these rows (null shows none) in the adapter's list. */
    @SuppressWarnings("unchecked")
    public void notifyData(ArrayList<?> data) {
        // With any other adapter type, or before setAdapter, the data is ignored. The casts are
        // unchecked, so element types are not checked here.
        if (adapter instanceof BaseListAdapter) {
            ((BaseListAdapter<Object>) adapter).notifyDataSetChanged((ArrayList<Object>) data);
        }
    }

    public void setData(ArrayList<?> data) {
        notifyData(data);
    }

    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        swipeLayout.setLoadMoreEnabled(enabled);
    }

    public void stopRefresh() {
        swipeLayout.setRefreshing(false);
    }

    /** Ends a refresh or a load-more. */
    public void finishLoading() {
        // Clears both states, so callers need not track which one was running.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }

    public void scrollToNextItem() {
        // Targets the row just past the last visible one; with rows 0 to 5 on screen it scrolls to
        // row 6.
        listView.smoothScrollToPosition(listView.getLastVisiblePosition() + 1);
    }
}

/*
 * Lists search-history keywords, one per row, and reports the keyword of a tapped row to an
 * optional OnSearchListener. The click listener is installed once in the constructor. It reads the
 * keyword from the adapter's current data at the tapped position, so it follows later data
 * changes.
 */
package com.elnovia.android.adapter.search;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;

import java.util.ArrayList;

/**
 * Rows of the search history, one keyword each; a tap hands the keyword to the listener.
 */
public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    private OnSearchListener onSearchListener;

    public SearchHistoryAdapter() {
        super(R.layout.item_search_history, new ArrayList<String>());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set, a tap does nothing.
                if (onSearchListener != null) {
                    onSearchListener.onSearch(getData().get(position));
                }
            }
        });
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String keyword) {
        helper.setText(R.id.keyword, keyword);
    }
}

/*
 * Shows the stored search keywords in a list and lets the user pick one or clear them all. The
 * view starts hidden; showHistory loads the stored keywords into the adapter and shows the view
 * only when it finds at least one. Picking a keyword hides the list before passing the keyword to
 * the listener set by setOnSearchListener. The clear button wipes the stored history, empties the
 * adapter and hides the view.
 */
package com.elnovia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.search.SearchHistoryAdapter;
import com.elnovia.android.module.search.SearchEvents;

import java.util.List;

/**
 * The search history under the search bar: the keywords searched before, newest first. Hidden until
 * showHistory finds any; a tapped keyword goes to the listener and closes the list.
 */
public class HistoryView extends LinearLayout {

    private final SearchHistoryAdapter adapter = new SearchHistoryAdapter();
    private SearchHistoryAdapter.OnSearchListener onSearchListener;

    public HistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.view_search_history, this, false);
        addView(view);
        RecyclerView keywordList = view.findViewById(R.id.history_keywords);
        keywordList.setLayoutManager(new LinearLayoutManager(context));
        keywordList.setAdapter(adapter);
        // The adapter's own listener hides the list first and then forwards the keyword; with no
        // outer listener set, a tap only hides the list.
        adapter.setOnSearchListener(new SearchHistoryAdapter.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                hideHistory();
                if (onSearchListener != null) {
                    onSearchListener.onSearch(keyword);
                }
            }
        });
        view.findViewById(R.id.clear_history).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history before emptying the adapter, so the next showHistory
                // finds nothing and keeps the view hidden.
                SearchEvents.clearHistory(getContext());
                adapter.setNewData(null);
                hideHistory();
            }
        });
        setVisibility(GONE);
    }

    public void setOnSearchListener(SearchHistoryAdapter.OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * The history is shared by all result tabs, so the tab type does not narrow it.
     */
    public void showHistory(int type) {
        List<String> history = SearchEvents.loadHistory(getContext());
        adapter.setNewData(history);
        setVisibility(history.isEmpty() ? GONE : VISIBLE);
    }

    public void hideHistory() {
        setVisibility(GONE);
    }
}

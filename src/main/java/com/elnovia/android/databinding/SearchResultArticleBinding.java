/*
 * Exposes four views of a search-result list for the caller to drive directly: a refresh layout,
 * its content container, the RecyclerView and an empty view. It declares no variables and attaches
 * no listeners.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/fragment_search_result_article.xml: the views its callers read.
 */
public class SearchResultArticleBinding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout contentLayout;
    public final RecyclerView recyclerView;
    public final FrameLayout emptyView;

    /**
     * The 0 means no observable fields, so the change hooks below never fire.
     */
    public SearchResultArticleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because the layout defines no variables, which lets a generic
        // caller see that its variable was not taken.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

/*
 * Looks up the refresh layout, content container, result layout and live RecyclerView of the live
 * search-result layout once, at construction, and exposes them as final fields for callers to
 * fill. No layout variables are declared, so setVariable rejects every id and there is nothing to
 * observe or rebind.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/fragment_search_result_live.xml: the views its callers read.
 */
public class FragmentSearchResultLiveBinding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout contentContainer;
    public final LinearLayout layoutResult;
    public final RecyclerView rvLive;

    public FragmentSearchResultLiveBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells ViewDataBinding that no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.contentContainer = root.findViewById(R.id.content_container);
        this.layoutResult = root.findViewById(R.id.layout_result);
        this.rvLive = root.findViewById(R.id.rv_live);
        // Tags the root view with this binding so data binding can find it again from that view.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that the id is not a variable of this layout.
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

/*
 * Exposes the top bar, refresh container and RecyclerView of a list screen as typed fields
 * resolved once in the constructor. No variables or observed fields are declared, so setVariable
 * refuses every id and the remaining hooks are no-ops.
 */
package com.elnovia.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.R;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_live_column_list.xml: the views its callers read.
 */
public class LiveColumnListBinding extends ViewDataBinding {
    public final BackTitleTopbar topbar;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    public LiveColumnListBinding(DataBindingComponent bindingComponent, View root) {
        // Passes zero observable local fields, which is why onFieldChange can return false without
        // checking its arguments.
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is ever registered for observation, so no change can arrive here.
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

/*
 * Gives callers typed access to a SwipeToLoadLayout and the RecyclerView it wraps, each looked up
 * once by id when the binding is constructed. The layout has no binding variables, so the
 * overridden data-binding hooks only report that nothing is pending or accepted.
 */
package com.elnovia.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.elnovia.android.R;

/**
 * Binding for layout/layout_swip_recycler_binding.xml: the views its callers read.
 */
public class LayoutSwipRecyclerBindingBinding extends ViewDataBinding {
    public final SwipeToLoadLayout swipeToLoadLayout;
    public final RecyclerView swipeTarget;

    public LayoutSwipRecyclerBindingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.swipeToLoadLayout = root.findViewById(R.id.swipe_to_load_layout);
        this.swipeTarget = root.findViewById(R.id.swipe_target);
        // Tags the root after both lookups so the binding can be found from the root view later.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Refuses every variable id.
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

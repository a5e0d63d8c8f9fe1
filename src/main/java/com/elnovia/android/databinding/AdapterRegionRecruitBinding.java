/*
 * Wraps an inflated layout as a binding that keeps no views and accepts no variables. Its only
 * effect is tagging the root.
 */
package com.elnovia.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;

/**
 * Binding for layout/adapter_region_recruit.xml.
 */
public class AdapterRegionRecruitBinding extends ViewDataBinding {

    /**
     * Zero local fields are registered, so nothing is watched. setRootTag links this binding to
     * the root view for later lookup.
     */
    public AdapterRegionRecruitBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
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

    /**
     * Has no field to handle, because the constructor registers zero local fields. False means no
     * rebind is needed.
     */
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

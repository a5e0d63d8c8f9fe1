package com.elnovia.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;

/**
 * Binding for layout/layout_mine_info_off.xml: the views its callers read.
 */
public class LayoutMineInfoOffBinding extends ViewDataBinding {
    public final TextView loginButton;

    public LayoutMineInfoOffBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.loginButton = root.findViewById(R.id.login_button);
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

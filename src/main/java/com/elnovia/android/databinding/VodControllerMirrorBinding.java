/*
 * Exposes three text views of a player controller layout as final fields, found once in the
 * constructor; callers attach their own listeners and text, since the binding declares no
 * variables.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;

/**
 * Binding for layout/vod_controller_mirror.xml: the views its callers read.
 */
public class VodControllerMirrorBinding extends ViewDataBinding {
    public final TextView firstButton;
    public final TextView secondButton;
    public final TextView thirdButton;

    public VodControllerMirrorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // If the layout lacks one of these ids, the matching field is null for the life of this
        // binding.
        this.firstButton = root.findViewById(R.id.first_button);
        this.secondButton = root.findViewById(R.id.second_button);
        this.thirdButton = root.findViewById(R.id.third_button);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, so setVariable calls on this binding have no effect.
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

/*
 * Looks up the train-target dialog's list and its cancel and confirm buttons once, in the
 * constructor, and exposes them as final fields for the caller to fill and wire. The binding has
 * no variables, so setVariable refuses every id and nothing is ever pending.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.R;

/**
 * Binding for layout/dialog_train_target.xml: the views its callers read.
 */
public class DialogTrainTargetBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final TextView cancelButton;
    public final TextView confirmButton;
    private final LinearLayout buttonBar;

    public DialogTrainTargetBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Each lookup returns null when the layout has no view with that id; the field then stays
        // null, and a caller that uses it fails instead of this constructor.
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.cancelButton = root.findViewById(R.id.cancel_button);
        this.confirmButton = root.findViewById(R.id.confirm_button);
        this.buttonBar = root.findViewById(R.id.button_bar);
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

/*
 * Finds the three views of the login loading layout by id and tags the root with this binding. The
 * layout has no variables, so setVariable rejects every id and the other binding hooks do nothing.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;

/**
 * Binding for layout/view_login_loading.xml: the views its callers read.
 */
public class LoginLoadingBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final TextView titleView;
    private final ProgressBar loadingBar;

    public LoginLoadingBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields are registered, so onFieldChange is never expected to report a
        // change.
        super(bindingComponent, root, 0);
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.titleView = root.findViewById(R.id.title_view);
        this.loadingBar = root.findViewById(R.id.loading_bar);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, telling callers that this layout has no variable with that
        // id.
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

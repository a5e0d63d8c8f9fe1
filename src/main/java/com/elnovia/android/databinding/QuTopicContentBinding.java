/*
 * Finds the content tab's web view and empty-state view from the inflated root so the fragment can
 * show either one. There are no variables, listeners or other state.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;

/**
 * Binding for layout/fragment_qu_topic_content.xml: the views its callers read.
 */
public class QuTopicContentBinding extends ViewDataBinding {
    public final WebView webView;
    public final TextView emptyView;

    public QuTopicContentBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 declares no observed fields, matching onFieldChange returning false.
        super(bindingComponent, root, 0);
        this.webView = root.findViewById(R.id.web_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        // Stores this binding on the root view so the library can look it up from there.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable ID is refused because the layout declares none.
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

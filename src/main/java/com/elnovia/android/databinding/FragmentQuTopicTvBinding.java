/*
 * Gives callers three views of a list page: a total text, a recycler view and an empty view, each
 * looked up once when the binding is built. There are no variables, so callers set the total text
 * themselves and switch between the list and the empty view. Nothing in this class updates these
 * views.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.R;

/**
 * Binding for layout/fragment_qu_topic_tv.xml: the views its callers read.
 */
public class FragmentQuTopicTvBinding extends ViewDataBinding {
    public final TextView totalText;
    public final RecyclerView recyclerView;
    public final TextView emptyView;

    /**
     * A missing id leaves its field null rather than failing here; the failure would appear when a
     * caller first uses that field.
     */
    public FragmentQuTopicTvBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.totalText = root.findViewById(R.id.total_text);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so any id is refused with false.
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

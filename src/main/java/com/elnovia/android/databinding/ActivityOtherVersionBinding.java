/*
 * Holds the views of a screen with a title bar, three text labels and an included swipe-list
 * layout, and accepts no binding variables.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_other_version.xml: the views its callers read.
 */
public class ActivityOtherVersionBinding extends ViewDataBinding {
    public final BackTitleTopbar titleBar;
    public final TextView typeText;
    public final TextView nameText;
    public final TextView totalText;
    /**
     * Nested binding for the included list layout, built over the view at list_layout so its own
     * views are looked up within that subtree.
     */
    public final LayoutSwipRecyclerBindingBinding listLayout;

    public ActivityOtherVersionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.typeText = root.findViewById(R.id.type_text);
        this.nameText = root.findViewById(R.id.name_text);
        this.totalText = root.findViewById(R.id.total_text);
        this.listLayout = new LayoutSwipRecyclerBindingBinding(bindingComponent, root.findViewById(R.id.list_layout));
        setRootTag(root);
    }

    /**
     * This layout declares no variables, so every id is refused with false.
     */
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

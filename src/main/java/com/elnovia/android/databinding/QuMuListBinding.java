/*
 * Looks up seven views of the list screen once from the inflated root and exposes them as final
 * fields for the screen's code to fill. It declares no variables and wires no clicks, so it keeps
 * no state beyond these view references.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.R;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_qu_mu_list.xml: the views its callers read.
 */
public class QuMuListBinding extends ViewDataBinding {
    /**
     * Each field is null if the inflated layout has no view with the matching ID.
     */
    public final BackTitleTopbar topbar;
    public final ImageView thumbImage;
    public final TextView titleText;
    public final ImageView avatarImage;
    public final TextView usernameText;
    public final TextView totalText;
    public final RecyclerView recyclerView;

    public QuMuListBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields are tracked, consistent with onFieldChange returning
        // false.
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        this.thumbImage = root.findViewById(R.id.thumb_image);
        this.titleText = root.findViewById(R.id.title_text);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.usernameText = root.findViewById(R.id.username_text);
        this.totalText = root.findViewById(R.id.total_text);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        // Registers this binding as the root view's tag so the library can return it for that
        // root.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every ID is refused with false.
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

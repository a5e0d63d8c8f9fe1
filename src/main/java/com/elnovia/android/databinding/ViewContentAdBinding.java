/*
 * Exposes three views of an inflated ad layout as final fields, looked up once when the binding is
 * built; callers fill the image and wire the close view themselves, because the binding has no
 * variables and installs no listeners.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;

/**
 * Binding for layout/view_content_ad.xml: the views its callers read.
 */
public class ViewContentAdBinding extends ViewDataBinding {
    public final FrameLayout adContainer;
    public final ImageView adImage;
    public final TextView closeButton;

    public ViewContentAdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A lookup that misses leaves its field null, and nothing later retries it.
        this.adContainer = root.findViewById(R.id.ad_container);
        this.adImage = root.findViewById(R.id.ad_image);
        this.closeButton = root.findViewById(R.id.close_button);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected.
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

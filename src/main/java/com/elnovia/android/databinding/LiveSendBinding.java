/*
 * Exposes five views, among them a CircleImageView, as typed fields looked up once when the
 * binding is built. With no variables or observed fields, the data-binding hooks only report that
 * nothing can be set or is pending.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for layout/view_liveedit.xml: the views its callers read.
 */
public class LiveSendBinding extends ViewDataBinding {
    public final LinearLayout inputLayout;
    public final CircleImageView avatarView;
    public final TextView contentText;
    public final TextView userInfoButton;
    public final TextView closedMask;

    public LiveSendBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields; this is why onFieldChange ignores its arguments and
        // returns false.
        super(bindingComponent, root, 0);
        this.inputLayout = root.findViewById(R.id.input_layout);
        this.avatarView = root.findViewById(R.id.avatar_view);
        this.contentText = root.findViewById(R.id.content_text);
        this.userInfoButton = root.findViewById(R.id.user_info_button);
        this.closedMask = root.findViewById(R.id.closed_mask);
        // Tags the root last, once every field is set, so the binding can be looked up from it.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects any variable id.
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

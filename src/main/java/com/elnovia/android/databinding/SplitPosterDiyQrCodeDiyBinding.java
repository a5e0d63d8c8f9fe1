/*
 * Wraps an inflated poster-editing layout, expecting the fourteen ids looked up here; the
 * constructor resolves each view once and tags the root so the binding can be found again from it.
 * There are no variables, observers or deferred bindings, so callers drive the screen by writing
 * to the public view fields directly, and every binding hook below reports that there is nothing
 * to do.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;

/**
 * Binding for layout/view_split_poster_diy_qr_code_diy.xml: the views its callers read.
 */
public class SplitPosterDiyQrCodeDiyBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final TextView backButton;
    public final ImageView templateImage;
    public final ImageView avatarImage;
    public final TextView inviteText;
    public final TextView rewardText;
    public final LinearLayout qrCodeGroup;
    public final ImageView qrCodeImage;
    public final TextView confirmQrButton;
    public final TextView statusText;
    public final TextView permissionTip;
    public final TextView pickButton;
    public final TextView confirmButton;
    public final ProgressBar loadingView;

    public SplitPosterDiyQrCodeDiyBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observable local fields, which is why onFieldChange never has
        // anything to react to.
        super(bindingComponent, root, 0);
        // findViewById returns null for an id the inflated layout lacks, so any of these fields
        // can be null if the XML and this class drift apart.
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.backButton = root.findViewById(R.id.back_button);
        this.templateImage = root.findViewById(R.id.template_image);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.inviteText = root.findViewById(R.id.invite_text);
        this.rewardText = root.findViewById(R.id.reward_text);
        this.qrCodeGroup = root.findViewById(R.id.qr_code_group);
        this.qrCodeImage = root.findViewById(R.id.qr_code_image);
        this.confirmQrButton = root.findViewById(R.id.confirm_qr_button);
        this.statusText = root.findViewById(R.id.status_text);
        this.permissionTip = root.findViewById(R.id.permission_tip);
        this.pickButton = root.findViewById(R.id.pick_button);
        this.confirmButton = root.findViewById(R.id.confirm_button);
        this.loadingView = root.findViewById(R.id.loading_view);
        // Tagging the root lets DataBindingUtil.getBinding on the root view return this instance.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is refused with false.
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

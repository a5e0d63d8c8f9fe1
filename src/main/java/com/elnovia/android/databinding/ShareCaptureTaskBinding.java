/*
 * Looks up the views of a task screen and exposes them to the caller. They show task text and an
 * image, a status icon and text with a denial reason and image, a waiting layout with a record
 * image, and an edit area to pick, preview and delete a local picture before a submit button. The
 * binding attaches no listeners and accepts no variables, so every click, image and visibility
 * change is handled by whoever holds these fields.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_share_capture_task.xml: the views its callers read.
 */
public class ShareCaptureTaskBinding extends ViewDataBinding {
    public final BackTitleTopbar topbar;
    public final TextView titleText;
    public final TextView descriptionText;
    public final TextView remarkText;
    public final ImageView taskImageView;
    public final ImageView statusIcon;
    public final TextView statusText;
    public final TextView denyReasonText;
    public final ImageView deniedImageView;
    public final LinearLayout waitingLayout;
    public final ImageView recordImageView;
    public final LinearLayout editLayout;
    public final LinearLayout localPictureLayout;
    public final ImageView localPictureView;
    public final TextView deleteButton;
    public final TextView pickPicView;
    public final LinearLayout actionLayout;
    public final LinearLayout submitArea;
    public final TextView submitButton;
    /**
     * This field is private, so callers cannot reach this text through the binding, and it shows
     * whatever the layout gives it.
     */
    private final TextView waitingText;

    public ShareCaptureTaskBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields are declared, so nothing is observed, and onFieldChange and
        // hasPendingBindings can always return false.
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        this.titleText = root.findViewById(R.id.title_text);
        this.descriptionText = root.findViewById(R.id.description_text);
        this.remarkText = root.findViewById(R.id.remark_text);
        this.taskImageView = root.findViewById(R.id.task_image_view);
        this.statusIcon = root.findViewById(R.id.status_icon);
        this.statusText = root.findViewById(R.id.status_text);
        this.denyReasonText = root.findViewById(R.id.deny_reason_text);
        this.deniedImageView = root.findViewById(R.id.denied_image_view);
        this.waitingLayout = root.findViewById(R.id.waiting_layout);
        this.recordImageView = root.findViewById(R.id.record_image_view);
        this.editLayout = root.findViewById(R.id.edit_layout);
        this.localPictureLayout = root.findViewById(R.id.local_picture_layout);
        this.localPictureView = root.findViewById(R.id.local_picture_view);
        this.deleteButton = root.findViewById(R.id.delete_button);
        this.pickPicView = root.findViewById(R.id.pick_pic_view);
        this.actionLayout = root.findViewById(R.id.action_layout);
        this.submitArea = root.findViewById(R.id.submit_area);
        this.submitButton = root.findViewById(R.id.submit_button);
        this.waitingText = root.findViewById(R.id.waiting_text);
        // Tags the root view so the data binding library can return this binding from it.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No id is ever accepted, because this layout has no variables.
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
        // No setter exists that could leave work pending.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

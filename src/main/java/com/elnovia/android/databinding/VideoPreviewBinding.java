package com.elnovia.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.R;
import com.elnovia.android.ui.TCVideoView;

/**
 * Binding for layout/activity_video_preview.xml: the views its callers read.
 */
public class VideoPreviewBinding extends ViewDataBinding {
    public final TCVideoView videoPlayer;

    public VideoPreviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.videoPlayer = root.findViewById(R.id.video_player);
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

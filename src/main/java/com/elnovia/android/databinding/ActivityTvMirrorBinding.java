/*
 * Exposes the cast status, error and playback-control views of the TV mirror screen and routes
 * taps on two of them to a bound TvMirrorActivity. The constructor looks up each view once. The
 * activity, the only variable, arrives through setActivity or setVariable, and while it is null
 * both taps are ignored. No values are bound into views, so callers update the public fields
 * directly.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.module.tcplayer.view.TCPointSeekBar;
import com.elnovia.android.activity.TvMirrorActivity;

/**
 * Binding for layout/activity_tv_mirror.xml: the views its callers read and the variables they set.
 */
public class ActivityTvMirrorBinding extends ViewDataBinding {
    public final TextView castStatusText;
    public final LinearLayout castErrorLayout;
    public final TextView castErrorText;
    public final ImageView playStateImage;
    public final TextView currentTimeText;
    /**
     * seekBar is the player module's TCPointSeekBar, not a platform SeekBar, and no listener is
     * attached to it here.
     */
    public final TCPointSeekBar seekBar;
    public final TextView durationText;
    public final TextView definitionText;

    private TvMirrorActivity mActivity;

    public ActivityTvMirrorBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means there are no observable fields for the base class to watch.
        super(bindingComponent, root, 0);
        this.castStatusText = root.findViewById(R.id.cast_status_text);
        this.castErrorLayout = root.findViewById(R.id.cast_error_layout);
        this.castErrorText = root.findViewById(R.id.cast_error_text);
        this.playStateImage = root.findViewById(R.id.play_state_image);
        this.currentTimeText = root.findViewById(R.id.current_time_text);
        this.seekBar = root.findViewById(R.id.seek_bar);
        this.durationText = root.findViewById(R.id.duration_text);
        this.definitionText = root.findViewById(R.id.definition_text);
        // Both listeners are attached through fields, so these two views must exist in the layout
        // or construction throws NullPointerException.
        this.definitionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showDefinitionDialog();
            }
        });
        // Tapping the play-state image calls refresh; what that does is up to the activity.
        this.playStateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.refresh();
            }
        });
        setRootTag(root);
    }

    public void setActivity(TvMirrorActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((TvMirrorActivity) variable);
        } else {
            return false;
        }
        return true;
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

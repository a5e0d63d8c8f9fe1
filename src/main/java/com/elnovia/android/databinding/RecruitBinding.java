/*
 * Holds the recruit screen's top bar and sends taps on open_publish_song and open_publish_tv to
 * the activity given through setActivity. Both listeners check for a null activity at tap time, so
 * taps before setActivity, or through setVariable with BR.activity, are ignored.
 */
package com.elnovia.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.RecruitActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_recruit.xml: the views its callers read and the variables they set.
 */
public class RecruitBinding extends ViewDataBinding {
    public final BackTitleTopbar topbar;

    /**
     * Read by both listeners on each tap; it is null until set.
     */
    private RecruitActivity mActivity;

    public RecruitBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 declares no observable fields, matching onFieldChange returning false.
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        // The lookup result is used directly, so a layout missing open_publish_song or
        // open_publish_tv makes the constructor throw NullPointerException.
        root.findViewById(R.id.open_publish_song).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPublishSong();
            }
        });
        root.findViewById(R.id.open_publish_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPublishTv();
            }
        });
        // Tags the root so the library can return this binding for it.
        setRootTag(root);
    }

    public void setActivity(RecruitActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            // The cast throws ClassCastException for a value that is not a RecruitActivity; null
            // is accepted and disables both taps.
            setActivity((RecruitActivity) variable);
        } else {
            // Any other ID returns false, meaning this layout has no such variable.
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

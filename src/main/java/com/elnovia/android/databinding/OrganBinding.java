/*
 * Connects the organ screen's layout to its activity. The constructor finds the top bar and wires
 * three publish buttons, so each tap calls the matching activity method once setActivity or
 * setVariable with BR.activity has supplied an activity. No view takes a bound value, so the
 * change-tracking overrides report nothing to do.
 */
package com.elnovia.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.OrganActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_organ.xml: the views its callers read and the variables they set.
 */
public class OrganBinding extends ViewDataBinding {
    public final BackTitleTopbar topbar;

    private OrganActivity mActivity;

    public OrganBinding(DataBindingComponent bindingComponent, View root) {
        // The trailing 0 is the count of observed local fields. None are observed, which is why
        // onFieldChange can always return false.
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        // Each listener reads mActivity at tap time. Taps before an activity is set do nothing,
        // and a later setActivity takes effect without rewiring the listeners.
        root.findViewById(R.id.open_publish_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPublishOne();
            }
        });
        root.findViewById(R.id.open_publish_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPublishTwo();
            }
        });
        root.findViewById(R.id.open_publish_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPublishThree();
            }
        });
        // Tags the root with this binding so DataBindingUtil.getBinding(root) can return this
        // instance.
        setRootTag(root);
    }

    public void setActivity(OrganActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for BR.activity. Any other id returns false, so the caller knows this
        // layout has no such variable. A value of the wrong type throws ClassCastException at the
        // cast.
        if (BR.activity == variableId) {
            setActivity((OrganActivity) variable);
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

/*
 * Finds the top bar, ViewPager2 and tab bar of the course screen once in the constructor and
 * accepts one variable, the screen's activity. setVariable passes the activity id on to
 * setActivity and reports every other id as unknown. Nothing here is observed or deferred, so the
 * pending-binding hooks stay empty.
 */
package com.elnovia.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterCourseActivity;
import com.elnovia.android.ui.self.MasterCourseTabView;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_master_course.xml: the views its callers read and the variables they set.
 */
public class MasterCourseBinding extends ViewDataBinding {
    public final BackTitleTopbar titleBar;
    public final ViewPager2 viewPager;
    public final MasterCourseTabView tabBar;

    private MasterCourseActivity mActivity;

    public MasterCourseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.tabBar = root.findViewById(R.id.tab_bar);
        setRootTag(root);
    }

    public void setActivity(MasterCourseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for the activity id. A value of another type for that id fails the
        // cast with ClassCastException, while null is stored as is.
        if (BR.activity == variableId) {
            setActivity((MasterCourseActivity) variable);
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
        // No updates are deferred, so this always reports no pending work.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

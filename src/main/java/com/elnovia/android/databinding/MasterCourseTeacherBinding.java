/*
 * Binds the teacher course screen: the top bar, refresh layout and list are found by id once and
 * exposed as final fields, and the screen's activity is stored when set. No variable drives a
 * view, so the deferred-binding hooks do nothing and report no pending work.
 */
package com.elnovia.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterCourseTeacherActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_master_course_teacher.xml: the views its callers read and the variables they set.
 */
public class MasterCourseTeacherBinding extends ViewDataBinding {
    public final BackTitleTopbar titleBar;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    private MasterCourseTeacherActivity mActivity;

    public MasterCourseTeacherBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields are registered with the base class, which is why onFieldChange
        // can return false every time.
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        setRootTag(root);
    }

    public void setActivity(MasterCourseTeacherActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // setVariable(BR.activity, a) stores a and returns true. Any other id leaves the state
        // untouched and returns false.
        if (BR.activity == variableId) {
            setActivity((MasterCourseTeacherActivity) variable);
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
        // No updates are deferred, so nothing is ever pending.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

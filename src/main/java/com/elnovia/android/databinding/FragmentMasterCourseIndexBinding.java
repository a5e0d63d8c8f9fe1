/*
 * Exposes the master-course index screen's refresh container, error view, content area, banner,
 * and the column and teacher sections with their lists, and routes the two section links to a
 * MasterCourseIndexFragment. The links are wired in the constructor and resolve the fragment on
 * each tap. Because of that, setFragment, called directly or through setVariable with BR.fragment,
 * may come after inflation.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.fragment.master.MasterCourseIndexFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.stx.xhb.androidx.XBanner;

/**
 * Binding for layout/fragment_master_course_index.xml: the views its callers read and the variables they set.
 */
public class FragmentMasterCourseIndexBinding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final TextView error;
    public final LinearLayout content;
    public final XBanner banner;
    public final LinearLayout columnLayout;
    public final RecyclerView recyclerViewColumn;
    public final LinearLayout teacherLayout;
    public final RecyclerView recyclerViewTeacher;

    private MasterCourseIndexFragment mFragment;

    public FragmentMasterCourseIndexBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        // The field named error is looked up under the error_view id, so renaming either side must
        // keep this pairing.
        this.error = root.findViewById(R.id.error_view);
        this.content = root.findViewById(R.id.content);
        this.banner = root.findViewById(R.id.banner);
        this.columnLayout = root.findViewById(R.id.column_layout);
        this.recyclerViewColumn = root.findViewById(R.id.recycler_view_column);
        this.teacherLayout = root.findViewById(R.id.teacher_layout);
        this.recyclerViewTeacher = root.findViewById(R.id.recycler_view_teacher);
        // This link view is not kept in a field; it is found only to attach the listener. If the
        // layout lacks the id, findViewById returns null and the constructor throws
        // NullPointerException.
        root.findViewById(R.id.open_column_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openColumnPage();
            }
        });
        root.findViewById(R.id.open_teacher_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openTeacherPage();
            }
        });
        setRootTag(root);
    }

    public void setFragment(MasterCourseIndexFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // A null value is accepted and clears the fragment, after which both links do nothing when
        // tapped.
        if (BR.fragment == variableId) {
            setFragment((MasterCourseIndexFragment) variable);
        } else {
            // Other ids are left to the caller by returning false.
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

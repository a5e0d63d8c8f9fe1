/*
 * Binds the master-course study screen. The constructor finds its tab views, lists, empty-state
 * views and panels, and wires the tab and before-course links to a MasterCourseStudyFragment set
 * through setFragment. Tab clicks only report an index to the fragment's selectTab. The panels
 * change only when setTabIndex is called, directly or through setVariable, and it updates them at
 * once, so nothing is deferred to executeBindings.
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
import com.elnovia.android.fragment.master.MasterCourseStudyFragment;
import com.elnovia.android.ui.self.ChooseTabView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/fragment_master_course_study.xml: the views its callers read and the variables they set.
 */
public class FragmentMasterCourseStudyBinding extends ViewDataBinding {
    public final ChooseTabView tabChoose;
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout layoutMyCourse;
    public final RecyclerView recyclerMyCourse;
    public final TextView emptyMyCourse;
    public final LinearLayout layoutMyCourseEmpty;
    public final RecyclerView recyclerBeforeStudy;
    public final TextView emptyBeforeStudy;
    public final TextView tabBeforeStudy;
    public final TextView tabMyCourse;
    public final TextView tabHuanke;
    public final RecyclerView recyclerHuanke;
    public final TextView emptyHuanke;
    private final LinearLayout bindContent;
    private final LinearLayout studyPanel;
    private final LinearLayout huankePanel;
    private final LinearLayout huankeTabs;

    private MasterCourseStudyFragment mFragment;
    private int mTabIndex;

    public FragmentMasterCourseStudyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tabChoose = root.findViewById(R.id.tab_choose);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.layoutMyCourse = root.findViewById(R.id.layout_my_course);
        this.recyclerMyCourse = root.findViewById(R.id.recycler_my_course);
        this.emptyMyCourse = root.findViewById(R.id.empty_my_course);
        this.layoutMyCourseEmpty = root.findViewById(R.id.layout_my_course_empty);
        this.recyclerBeforeStudy = root.findViewById(R.id.recycler_before_study);
        this.emptyBeforeStudy = root.findViewById(R.id.empty_before_study);
        this.tabBeforeStudy = root.findViewById(R.id.tab_before_study);
        this.tabMyCourse = root.findViewById(R.id.tab_my_course);
        this.tabHuanke = root.findViewById(R.id.tab_huanke);
        this.recyclerHuanke = root.findViewById(R.id.recycler_huanke);
        this.emptyHuanke = root.findViewById(R.id.empty_huanke);
        this.bindContent = root.findViewById(R.id.bind_content);
        this.studyPanel = root.findViewById(R.id.study_panel);
        this.huankePanel = root.findViewById(R.id.huanke_panel);
        this.huankeTabs = root.findViewById(R.id.huanke_tabs);
        // This view is not stored as a field; it is found only to attach the listener, so a layout
        // without this id makes findViewById return null and the constructor throw.
        root.findViewById(R.id.open_before_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openBeforeCourse();
            }
        });
        // The three text tabs pass the fixed indexes 0, 1 and 2 to selectTab; the listeners hold
        // no tab state of their own.
        this.tabBeforeStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFragment is resolved on each tap, so a tap before setFragment is ignored.
                if (mFragment != null) mFragment.selectTab(0);
            }
        });
        this.tabMyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.selectTab(1);
            }
        });
        this.tabHuanke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.selectTab(2);
            }
        });
        setRootTag(root);
    }

    public void setFragment(MasterCourseStudyFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * For example, setTabIndex(0) shows the study panel and hides the huanke panel, setTabIndex(1)
     * does the reverse, and any other value, such as -1, hides both.
     */
    public void setTabIndex(int tabIndex) {
        // The index is recorded before the views change; the visibility below is computed from the
        // argument, not from this field.
        this.mTabIndex = tabIndex;
        this.studyPanel.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        this.huankePanel.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.fragment == variableId) {
            setFragment((MasterCourseStudyFragment) variable);
        } else if (BR.tabIndex == variableId) {
            // safeUnbox turns a null Integer into 0, so setVariable(BR.tabIndex, null) selects the
            // study panel instead of throwing.
            setTabIndex(safeUnbox((Integer) variable));
        } else {
            // Ids other than fragment and tabIndex return false, telling the caller the value was
            // not used.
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

/*
 * Finds the topic detail screen's views once and exposes them as public fields, including two tab
 * strips, a pager and a pull-to-refresh container, for QuTopicDetailActivity to drive. The binding
 * attaches no listeners and sets no view content. Its only variable is the activity, accepted
 * through setActivity or setVariable with BR.activity.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.QuTopicDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_qu_topic_detail.xml: the views its callers read and the variables they set.
 */
public class ActivityQuTopicDetailBinding extends ViewDataBinding {
    public final LinearLayout titleBar;
    public final LinearLayout toolbar;
    public final TextView toolbarTitle;
    public final ImageView musicIcon;
    /**
     * pinnedTabLayout and tabLayout are separate TabLayout views. The binding links neither of
     * them to viewPager, so keeping them in step is left to callers.
     */
    public final TabLayout pinnedTabLayout;
    public final SmartRefreshLayout refreshLayout;
    public final NestedScrollView scrollView;
    public final LinearLayout headerLayout;
    public final TextView titleText;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    private final LinearLayout scrollBody;

    private QuTopicDetailActivity mActivity;

    public ActivityQuTopicDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields are registered, so the change hooks below have nothing to
        // react to.
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.toolbarTitle = root.findViewById(R.id.toolbar_title);
        this.musicIcon = root.findViewById(R.id.music_icon);
        this.pinnedTabLayout = root.findViewById(R.id.pinned_tab_layout);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.scrollView = root.findViewById(R.id.scroll_view);
        this.headerLayout = root.findViewById(R.id.header_layout);
        this.titleText = root.findViewById(R.id.title_text);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.scrollBody = root.findViewById(R.id.scroll_body);
        // Tags the root with this binding once every lookup is done.
        setRootTag(root);
    }

    public void setActivity(QuTopicDetailActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // True only for BR.activity. Any other id returns false and leaves the binding untouched.
        // A value of the wrong type fails at the cast.
        if (BR.activity == variableId) {
            setActivity((QuTopicDetailActivity) variable);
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

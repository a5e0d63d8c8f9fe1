/*
 * Finds the top bar, refresh layout, user header (avatar, name, level image and points), flag
 * list, two tab labels and pager of the activity_my_tasks layout. Taps on the first and second tab
 * labels call the activity's selectTab with 0 and 1, matching each label's position. The activity
 * is the only variable; it is set through setActivity or setVariable and read when a tap happens.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.MyTasksActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_my_tasks.xml: the views its callers read and the variables they set.
 */
public class MyTasksBinding extends ViewDataBinding {
    public final BackTitleTopbar topbar;
    public final SmartRefreshLayout refreshLayout;
    public final ImageView avatarImage;
    public final TextView usernameText;
    public final ImageView levelImage;
    public final TextView pointsText;
    public final RecyclerView flagList;
    public final TextView firstTabText;
    public final TextView secondTabText;
    public final ViewPager2 viewPager;
    private final LinearLayout body;
    private final LinearLayout tabBar;

    /**
     * Null until set; both tab handlers check for null and ignore the tap in that case.
     */
    private MyTasksActivity mActivity;

    public MyTasksBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.usernameText = root.findViewById(R.id.username_text);
        this.levelImage = root.findViewById(R.id.level_image);
        this.pointsText = root.findViewById(R.id.points_text);
        this.flagList = root.findViewById(R.id.flag_list);
        this.firstTabText = root.findViewById(R.id.first_tab_text);
        this.secondTabText = root.findViewById(R.id.second_tab_text);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.body = root.findViewById(R.id.bind_tasks_body);
        this.tabBar = root.findViewById(R.id.tab_bar);
        // Index 0 belongs to the first label and 1 to the second. Reordering the labels in the
        // layout without swapping these numbers would send the other label's index to selectTab.
        this.firstTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(0);
            }
        });
        this.secondTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(1);
            }
        });
        // Registers this binding as the root view's tag so the library can map the view back to
        // it.
        setRootTag(root);
    }

    public void setActivity(MyTasksActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for BR.activity; any other id returns false and changes nothing.
        if (BR.activity == variableId) {
            setActivity((MyTasksActivity) variable);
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

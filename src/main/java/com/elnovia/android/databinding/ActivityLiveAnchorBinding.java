/*
 * Looks up the list, refresh layout, top bar, name, avatar and three total labels once at
 * construction and exposes them as fields for callers to fill. Two further views get click
 * listeners that forward to the activity held in mActivity, which the caller supplies through
 * setActivity or setVariable; until then those clicks do nothing. No values are bound here, so the
 * lifecycle overrides report no work.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveAnchorActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_live_anchor.xml: the views its callers read and the variables they set.
 */
public class ActivityLiveAnchorBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final BackTitleTopbar topbar;
    public final TextView usernameView;
    public final ImageView avatarView;
    public final TextView total0Text;
    public final TextView total1Text;
    public final TextView total2Text;

    private LiveAnchorActivity mActivity;

    /**
     * Every view is resolved by id from root. The two click targets are used at once, so the
     * layout must contain open_help_center and open_live_course_app, or construction fails with a
     * NullPointerException.
     */
    public ActivityLiveAnchorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.topbar = root.findViewById(R.id.topbar);
        this.usernameView = root.findViewById(R.id.username_view);
        this.avatarView = root.findViewById(R.id.avatar_view);
        this.total0Text = root.findViewById(R.id.total0_text);
        this.total1Text = root.findViewById(R.id.total1_text);
        this.total2Text = root.findViewById(R.id.total2_text);
        root.findViewById(R.id.open_help_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads mActivity at click time, so a later setActivity call takes
                // effect without registering the listener again.
                if (mActivity != null) mActivity.openHelpCenter();
            }
        });
        root.findViewById(R.id.open_live_course_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openLiveCourseApp();
            }
        });
        setRootTag(root);
    }

    public void setActivity(LiveAnchorActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.activity is accepted. The value is cast, so any other type throws
        // ClassCastException, while null clears the activity and turns both listeners into no-ops.
        if (BR.activity == variableId) {
            setActivity((LiveAnchorActivity) variable);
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

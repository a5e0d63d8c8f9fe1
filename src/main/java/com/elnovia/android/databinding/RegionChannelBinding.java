/*
 * Holds the views of the region channel screen, found once by id in the constructor, and forwards
 * clicks on six controls to the RegionChannelActivity given through setActivity or setVariable.
 * The listeners are attached before any activity exists and read mActivity only when a click
 * arrives. Setting or replacing the activity later therefore takes effect without attaching the
 * listeners again, and clicks before it is set do nothing. No value is bound to any view, and the
 * remaining ViewDataBinding overrides report that nothing ever needs rebinding.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.RegionChannelActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for layout/activity_region_channel.xml: the views its callers read and the variables they set.
 */
public class RegionChannelBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView cityText;
    public final TextView loginButton;
    public final LinearLayout loggedInLayout;
    public final ImageView avatarImage;
    public final TextView usernameText;
    public final LinearLayout organLayout;
    public final TextView typeText;
    public final ImageView authIcon;
    public final TextView organButton;
    public final TextView statusButton;
    public final TextView publishButtonOne;
    public final TextView publishButtonTwo;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    private final LinearLayout topRow;

    /**
     * Target of all six click listeners; while it is null every click is a no-op.
     */
    private RegionChannelActivity mActivity;

    public RegionChannelBinding(DataBindingComponent bindingComponent, View root) {
        // Passes 0 as the count of observed local fields because this binding observes no objects,
        // so onFieldChange never has an id to handle.
        super(bindingComponent, root, 0);
        this.titleText = root.findViewById(R.id.title_text);
        this.cityText = root.findViewById(R.id.city_text);
        this.loginButton = root.findViewById(R.id.login_button);
        this.loggedInLayout = root.findViewById(R.id.logged_in_layout);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.usernameText = root.findViewById(R.id.username_text);
        this.organLayout = root.findViewById(R.id.organ_layout);
        this.typeText = root.findViewById(R.id.type_text);
        this.authIcon = root.findViewById(R.id.auth_icon);
        this.organButton = root.findViewById(R.id.organ_button);
        this.statusButton = root.findViewById(R.id.status_button);
        this.publishButtonOne = root.findViewById(R.id.publish_button_one);
        this.publishButtonTwo = root.findViewById(R.id.publish_button_two);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.topRow = root.findViewById(R.id.top_row);
        // The close control is looked up only to receive this listener; no field keeps it.
        root.findViewById(R.id.close_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.notifyAndFinish();
            }
        });
        this.cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.chooseCity();
            }
        });
        this.organButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openOrgan();
            }
        });
        this.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openOrganState();
            }
        });
        this.publishButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openStudentPublish();
            }
        });
        this.publishButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openRecruit();
            }
        });
        // Runs after every lookup and listener, tagging the root with this binding so it can later
        // be found from the view.
        setRootTag(root);
    }

    /**
     * Only stores the reference and touches no view, so it can be called before or after the
     * layout is shown.
     */
    public void setActivity(RegionChannelActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((RegionChannelActivity) variable);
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

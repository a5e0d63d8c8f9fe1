/*
 * Holds the views of a region recruiting detail screen and forwards three taps to a
 * RegionRecruitActivity: the call text, the organization row and the ambassador badge. The
 * constructor finds each view once by id and keeps most of them in public fields, which the
 * activity fills with content. The listeners look up the activity only when tapped, so
 * setActivity, or setVariable with BR.activity, can come after construction, and taps made before
 * then are dropped. The binding itself computes nothing and refreshes nothing.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.RegionRecruitActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_region_recruit.xml: the views its callers read and the variables they set.
 */
public class ActivityRegionRecruitBinding extends ViewDataBinding {
    /**
     * Each of these fields is a fixed reference found once in the constructor. No setter here
     * writes to these views, so their content is set by callers.
     */
    public final BackTitleTopbar topbar;
    public final TextView titleText;
    public final TextView typeText;
    public final TextView salaryText;
    public final TextView numText;
    public final TextView eduText;
    public final TextView graduateText;
    public final TextView workingYearsText;
    public final TextView settlementText;
    public final LinearLayout addressLayout;
    public final TextView addressText;
    public final LinearLayout descriptionLayout;
    public final TextView descriptionText;
    public final TextView contactNameText;
    public final TextView contactsText;
    public final TextView mobileText;
    public final LinearLayout emailLayout;
    public final TextView emailText;
    public final LinearLayout orgLayout;
    public final LinearLayout orgCardLayout;
    public final ImageView orgThumbImage;
    public final TextView orgTitleText;
    public final LinearLayout orgTagLayout;
    public final TextView orgTypeText;
    public final ImageView orgAuthIcon;
    public final TextView orgAuthText;
    public final TextView ambassadorBadge;
    public final LinearLayout callLayout;

    /**
     * All three listeners share this field and read it on each click, so replacing it redirects
     * later taps, and null turns them into no-ops.
     */
    private RegionRecruitActivity mActivity;

    public ActivityRegionRecruitBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        this.titleText = root.findViewById(R.id.title_text);
        this.typeText = root.findViewById(R.id.type_text);
        this.salaryText = root.findViewById(R.id.salary_text);
        this.numText = root.findViewById(R.id.num_text);
        this.eduText = root.findViewById(R.id.edu_text);
        this.graduateText = root.findViewById(R.id.graduate_text);
        this.workingYearsText = root.findViewById(R.id.working_years_text);
        this.settlementText = root.findViewById(R.id.settlement_text);
        this.addressLayout = root.findViewById(R.id.address_layout);
        this.addressText = root.findViewById(R.id.address_text);
        this.descriptionLayout = root.findViewById(R.id.description_layout);
        this.descriptionText = root.findViewById(R.id.description_text);
        this.contactNameText = root.findViewById(R.id.contact_name_text);
        this.contactsText = root.findViewById(R.id.contacts_text);
        this.mobileText = root.findViewById(R.id.mobile_text);
        this.emailLayout = root.findViewById(R.id.email_layout);
        this.emailText = root.findViewById(R.id.email_text);
        this.orgLayout = root.findViewById(R.id.org_layout);
        this.orgCardLayout = root.findViewById(R.id.org_card_layout);
        this.orgThumbImage = root.findViewById(R.id.org_thumb_image);
        this.orgTitleText = root.findViewById(R.id.org_title_text);
        this.orgTagLayout = root.findViewById(R.id.org_tag_layout);
        this.orgTypeText = root.findViewById(R.id.org_type_text);
        this.orgAuthIcon = root.findViewById(R.id.org_auth_icon);
        this.orgAuthText = root.findViewById(R.id.org_auth_text);
        this.ambassadorBadge = root.findViewById(R.id.ambassador_badge);
        this.callLayout = root.findViewById(R.id.call_layout);
        // The call_text view is not kept in a field and is only wired here. Tapping it invokes the
        // activity's call().
        root.findViewById(R.id.call_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.call();
            }
        });
        // When the organization row is tapped, it opens the organization page through the
        // activity.
        this.orgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openOrgan();
            }
        });
        // A tap on the ambassador badge is routed to the activity's openAmbassador().
        this.ambassadorBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openAmbassador();
            }
        });
        // Tags the root with this binding so the binding can be retrieved from the view, once all
        // fields and listeners are in place.
        setRootTag(root);
    }

    public void setActivity(RegionRecruitActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.activity is handled. A RegionRecruitActivity or null is stored and true is
        // returned, while an object of any other type throws ClassCastException. Any other id
        // returns false, so the caller knows the value was not applied.
        if (BR.activity == variableId) {
            setActivity((RegionRecruitActivity) variable);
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

/*
 * Holds the views of the region organ detail screen, including two nested bindings built over the
 * organ_card and organ_compact sub-views, and routes three clicks to the RegionOrganActivity.
 * setIsCcds chooses which nested layout is shown and hides the other, while setActivity only
 * stores the click target. Both can be set directly or through setVariable, and each takes effect
 * at once because nothing is deferred to executeBindings.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.RegionOrganActivity;
import com.stx.xhb.androidx.XBanner;

/**
 * Binding for layout/activity_region_organ_v2.xml: the views its callers read and the variables they set.
 */
public class RegionOrganActivityBinding extends ViewDataBinding {
    public final FrameLayout bannerLayout;
    public final XBanner banner;
    public final TextView bannerIndicator;
    public final TextView titleLabel;
    public final TextView cardLabel;
    public final LinearLayout regionLayout;
    public final TextView regionLabel;
    public final TextView distanceLabel;
    public final LinearLayout addressLayout;
    public final TextView addressLabel;
    public final ImageView mapImage;
    public final TextView contactsLabel;
    public final TextView callButton;
    public final LinearLayout studentLayout;
    public final RecyclerView studentList;
    public final LinearLayout qnsLayout;
    public final TextView qnsUserNameLabel;
    public final TextView qnsRoleLabel;
    public final TextView qnsAuthButton;
    public final RecyclerView qnsButtonList;
    public final RecyclerView qnsActionList;
    public final OrganCardBinding organCard;
    /**
     * The two nested bindings share this binding's DataBindingComponent, and in this class only
     * setIsCcds changes the visibility of their roots.
     */
    public final OrganCompactBinding organCompact;

    private RegionOrganActivity mActivity;
    /**
     * Last flag passed to setIsCcds; visibility is decided from the argument at the time it is
     * set.
     */
    private boolean mIsCcds;

    public RegionOrganActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.bannerLayout = root.findViewById(R.id.banner_layout);
        this.banner = root.findViewById(R.id.banner);
        this.bannerIndicator = root.findViewById(R.id.banner_indicator);
        this.titleLabel = root.findViewById(R.id.title_label);
        this.cardLabel = root.findViewById(R.id.card_label);
        this.regionLayout = root.findViewById(R.id.region_layout);
        this.regionLabel = root.findViewById(R.id.region_label);
        this.distanceLabel = root.findViewById(R.id.distance_label);
        this.addressLayout = root.findViewById(R.id.address_layout);
        this.addressLabel = root.findViewById(R.id.address_label);
        this.mapImage = root.findViewById(R.id.map_image);
        this.contactsLabel = root.findViewById(R.id.contacts_label);
        this.callButton = root.findViewById(R.id.call_button);
        this.studentLayout = root.findViewById(R.id.student_layout);
        this.studentList = root.findViewById(R.id.student_list);
        this.qnsLayout = root.findViewById(R.id.qns_layout);
        this.qnsUserNameLabel = root.findViewById(R.id.qns_user_name_label);
        this.qnsRoleLabel = root.findViewById(R.id.qns_role_label);
        this.qnsAuthButton = root.findViewById(R.id.qns_auth_button);
        this.qnsButtonList = root.findViewById(R.id.qns_button_list);
        this.qnsActionList = root.findViewById(R.id.qns_action_list);
        // Created in the constructor, so both nested bindings exist before any setIsCcds call can
        // reach their roots.
        this.organCard = new OrganCardBinding(bindingComponent, root.findViewById(R.id.organ_card));
        this.organCompact = new OrganCompactBinding(bindingComponent, root.findViewById(R.id.organ_compact));
        this.cardLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openOrganCard();
            }
        });
        // The whole address row, not just the label, starts map navigation.
        this.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showMapNavigation();
            }
        });
        // All three listeners read mActivity at click time, so a click before setActivity is
        // ignored rather than throwing.
        this.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.callOrgan();
            }
        });
        setRootTag(root);
    }

    public void setActivity(RegionOrganActivity activity) {
        this.mActivity = activity;
    }

    /**
     * The two roots are always set opposite each other: true shows the card and hides the compact
     * view, false does the reverse, so exactly one is visible after any call.
     */
    public void setIsCcds(boolean isCcds) {
        this.mIsCcds = isCcds;
        this.organCard.getRoot().setVisibility(isCcds ? View.VISIBLE : View.GONE);
        this.organCompact.getRoot().setVisibility(isCcds ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((RegionOrganActivity) variable);
        } else if (BR.isCcds == variableId) {
            // safeUnbox maps a null Boolean to false, so null selects the compact layout; a value
            // that is not a Boolean throws ClassCastException at the cast.
            setIsCcds(safeUnbox((Boolean) variable));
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

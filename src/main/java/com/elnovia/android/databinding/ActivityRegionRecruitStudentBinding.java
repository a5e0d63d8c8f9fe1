/*
 * Holds the views of a student recruiting detail screen, including a RecyclerView for the target
 * list. Taps on the call text, the organization row and the ambassador badge are forwarded to a
 * RegionRecruitStudentActivity. The constructor looks up each view once by id and exposes the
 * views for the activity to fill. The listeners read the activity field at tap time, so the
 * activity can be supplied later through setActivity or setVariable. While no activity is set,
 * those taps have no effect.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.RegionRecruitStudentActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_region_recruit_student.xml: the views its callers read and the variables they set.
 */
public class ActivityRegionRecruitStudentBinding extends ViewDataBinding {
    public final BackTitleTopbar topbar;
    public final TextView titleText;
    public final TextView priceText;
    public final TextView trainingTypeText;
    public final TextView classTimeText;
    /**
     * No adapter or layout manager is set on this list here, so whoever uses this binding must
     * supply both before any items can appear.
     */
    public final RecyclerView targetRecycler;
    public final LinearLayout addressLayout;
    public final TextView addressText;
    public final TextView descriptionText;
    public final TextView contactNameText;
    public final TextView contactsText;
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
     * One reference serves all three listeners and is read on each click, and while it is null
     * each tap does nothing.
     */
    private RegionRecruitStudentActivity mActivity;

    public ActivityRegionRecruitStudentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        this.titleText = root.findViewById(R.id.title_text);
        this.priceText = root.findViewById(R.id.price_text);
        this.trainingTypeText = root.findViewById(R.id.training_type_text);
        this.classTimeText = root.findViewById(R.id.class_time_text);
        this.targetRecycler = root.findViewById(R.id.target_recycler);
        this.addressLayout = root.findViewById(R.id.address_layout);
        this.addressText = root.findViewById(R.id.address_text);
        this.descriptionText = root.findViewById(R.id.description_text);
        this.contactNameText = root.findViewById(R.id.contact_name_text);
        this.contactsText = root.findViewById(R.id.contacts_text);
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
        // call_text has no field of its own, so this listener is the only use the binding makes of
        // it. A tap calls the activity's call().
        root.findViewById(R.id.call_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.call();
            }
        });
        // A tap on the organization row asks the activity to open the organization.
        this.orgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openOrgan();
            }
        });
        // The ambassador badge forwards its tap to openAmbassador() on the activity.
        this.ambassadorBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openAmbassador();
            }
        });
        // Stores this binding as the root view's tag so the binding can be looked up from that
        // view.
        setRootTag(root);
    }

    public void setActivity(RegionRecruitStudentActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.activity is the only variable. A RegionRecruitStudentActivity or null is accepted and
        // true is returned, a value of another type throws ClassCastException, and every other id
        // returns false.
        if (BR.activity == variableId) {
            setActivity((RegionRecruitStudentActivity) variable);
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

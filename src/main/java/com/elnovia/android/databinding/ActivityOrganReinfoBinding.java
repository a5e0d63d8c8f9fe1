/*
 * Mirrors eight strings against the views of a form. Each setter stores its value and writes it
 * into its view, and seven editors carry text watchers that copy typed text back into the matching
 * member, so the getters track user input. regionText, a TextView, is the one view without a
 * watcher, so mRegion changes only through setRegion. Taps on the region label, the cover upload
 * label, the cover image and the submit button are forwarded to the activity in mActivity, and the
 * lifecycle overrides report no pending work.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.OrganReinfoActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_organ_reinfo.xml: the views its callers read and the variables they set.
 */
public class ActivityOrganReinfoBinding extends ViewDataBinding {
    public final TextView addressCountText;
    public final LinearLayout addressLayout;
    public final ImageView coverImage;
    public final ImageView mapImage;
    public final RecyclerView pictureList;
    public final RecyclerView searchResultList;
    public final BackTitleTopbar titleBar;
    public final EditText locationEdit;
    public final EditText addressEdit;
    public final TextView coverUploadText;
    public final TextView submitButton;
    /**
     * Private views are reachable only through the setters and getters below. locationEdit and
     * addressEdit are public and also backed by mLocation and mAddress.
     */
    private final TextView regionText;
    private final EditText areaCodeEdit;
    private final EditText phoneEdit;
    private final EditText emailEdit;
    private final EditText wxEdit;
    private final EditText descriptionEdit;

    /**
     * Each string starts null and stays null until its setter runs or, for the seven editor-backed
     * ones, until its field's text first changes.
     */
    private String mAddress;
    private String mAreaCode;
    private String mDescription;
    private String mEmail;
    private String mLocation;
    private String mPhone;
    private String mRegion;
    private String mWx;
    private OrganReinfoActivity mActivity;

    public ActivityOrganReinfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.addressCountText = root.findViewById(R.id.address_count_text);
        this.addressLayout = root.findViewById(R.id.address_layout);
        this.coverImage = root.findViewById(R.id.cover_image);
        this.mapImage = root.findViewById(R.id.map_image);
        this.pictureList = root.findViewById(R.id.picture_list);
        this.searchResultList = root.findViewById(R.id.search_result_list);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.locationEdit = root.findViewById(R.id.location_edit);
        this.addressEdit = root.findViewById(R.id.address_edit);
        this.coverUploadText = root.findViewById(R.id.cover_upload_text);
        this.submitButton = root.findViewById(R.id.submit_button);
        this.regionText = root.findViewById(R.id.region_text);
        this.areaCodeEdit = root.findViewById(R.id.area_code_edit);
        this.phoneEdit = root.findViewById(R.id.phone_edit);
        this.emailEdit = root.findViewById(R.id.email_edit);
        this.wxEdit = root.findViewById(R.id.wx_edit);
        this.descriptionEdit = root.findViewById(R.id.description_edit);
        // After any edit the watcher stores getTextString's result, so clearing addressEdit leaves
        // mAddress as an empty string, never null.
        TextViewBindingAdapter.setTextWatcher(this.addressEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mAddress = TextViewBindingAdapter.getTextString(addressEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.areaCodeEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mAreaCode = TextViewBindingAdapter.getTextString(areaCodeEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.descriptionEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mDescription = TextViewBindingAdapter.getTextString(descriptionEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.emailEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mEmail = TextViewBindingAdapter.getTextString(emailEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.locationEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mLocation = TextViewBindingAdapter.getTextString(locationEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.phoneEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mPhone = TextViewBindingAdapter.getTextString(phoneEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.wxEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mWx = TextViewBindingAdapter.getTextString(wxEdit);
            }
        });
        // The region label is looked up again here to attach its listener. With the same id on the
        // same root, findViewById returns the view already assigned to regionText.
        root.findViewById(R.id.region_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showRegionPicker();
            }
        });
        // coverUploadText is a public field and also a click target, so code that replaces its
        // listener removes the forwarding to openCameraForCover.
        this.coverUploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openCameraForCover();
            }
        });
        // Taps on coverImage call previewCover, while taps on coverUploadText call
        // openCameraForCover, so the two views are separate targets.
        this.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewCover();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No values are passed with the call. Current text is available from the getters,
                // which reflect both setter calls and typing.
                if (mActivity != null) mActivity.submitInfo();
            }
        });
        setRootTag(root);
    }

    /**
     * Like the other editor setters, this writes the text through TextViewBindingAdapter.setText,
     * which fires the field's watcher, and the watcher stores the same string back. For example,
     * setAddress(null) on a field holding "abc" clears the view, and the watcher sets mAddress to
     * "". The same call on an empty field is skipped, so mAddress stays null.
     */
    public void setAddress(String address) {
        this.mAddress = address;
        TextViewBindingAdapter.setText(this.addressEdit, address);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAreaCode(String areaCode) {
        this.mAreaCode = areaCode;
        TextViewBindingAdapter.setText(this.areaCodeEdit, areaCode);
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public void setDescription(String description) {
        this.mDescription = description;
        TextViewBindingAdapter.setText(this.descriptionEdit, description);
    }

    public String getDescription() {
        return mDescription;
    }

    public void setEmail(String email) {
        this.mEmail = email;
        TextViewBindingAdapter.setText(this.emailEdit, email);
    }

    public String getEmail() {
        return mEmail;
    }

    public void setLocation(String location) {
        this.mLocation = location;
        TextViewBindingAdapter.setText(this.locationEdit, location);
    }

    public String getLocation() {
        return mLocation;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
        TextViewBindingAdapter.setText(this.phoneEdit, phone);
    }

    public String getPhone() {
        return mPhone;
    }

    /**
     * regionText has no watcher, so mRegion holds exactly the last argument, null included,
     * whatever the view later displays.
     */
    public void setRegion(String region) {
        this.mRegion = region;
        TextViewBindingAdapter.setText(this.regionText, region);
    }

    /**
     * Unlike the other getters, this returns only what setRegion stored.
     */
    public String getRegion() {
        return mRegion;
    }

    public void setWx(String wx) {
        this.mWx = wx;
        TextViewBindingAdapter.setText(this.wxEdit, wx);
    }

    public String getWx() {
        return mWx;
    }

    public void setActivity(OrganReinfoActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Eight string ids plus BR.activity are accepted. Each value is cast to its setter's type,
        // so a wrong class throws ClassCastException, and any other id returns false without
        // touching state.
        if (BR.address == variableId) {
            setAddress((String) variable);
        } else if (BR.areaCode == variableId) {
            setAreaCode((String) variable);
        } else if (BR.description == variableId) {
            setDescription((String) variable);
        } else if (BR.email == variableId) {
            setEmail((String) variable);
        } else if (BR.location == variableId) {
            setLocation((String) variable);
        } else if (BR.phone == variableId) {
            setPhone((String) variable);
        } else if (BR.region == variableId) {
            setRegion((String) variable);
        } else if (BR.wx == variableId) {
            setWx((String) variable);
        } else if (BR.activity == variableId) {
            setActivity((OrganReinfoActivity) variable);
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
        // The local field count passed to super is 0, so no observable is registered and there is
        // never a field change to handle.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Because this returns false, executePendingBindings returns without calling
        // executeBindings.
        return false;
    }

    /**
     * Has no body because there is no expression to recompute and no dirty flag to set.
     */
    @Override
    public void invalidateAll() {
    }
}

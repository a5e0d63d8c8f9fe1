/*
 * Shows an organization's stored details in read-only text views and routes taps on nine
 * navigation views to the activity passed to setActivity. Each string setter stores its value and
 * writes it straight into one private text view, and the two count setters first turn their int
 * into text with String.valueOf. There are no text watchers, so values flow only from the caller
 * to the views. setVariable dispatches BR ids to the setters and unboxes a null Integer to 0.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.OrganStateActivity;
import com.elnovia.android.bean.gson.region.OrganInfoModifyBean;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_organ_state.xml: the views its callers read and the variables they set.
 */
public class ActivityOrganStateBinding extends ViewDataBinding {
    /**
     * Views the activity shows, hides or fills itself, such as the lists and status labels; no
     * setter in this class writes any of them.
     */
    public final View ccdsDivider;
    public final RecyclerView pictureList;
    public final LinearLayout studentLayout;
    public final RecyclerView studentList;
    public final BackTitleTopbar titleBar;
    public final ImageView avatarImage;
    public final LinearLayout typeLayout;
    public final TextView typeText;
    public final ImageView authIcon;
    public final TextView statusText;
    public final TextView denyReasonText;
    public final TextView modifyTipText;
    public final LinearLayout ccdsApplyLayout;
    public final LinearLayout ccdsLayout;
    public final TextView ccdsTitleText;
    public final TextView pictureEmptyView;
    public final TextView studentManageButton;
    /**
     * Written only by the matching setters, so the stored value and the shown text always come
     * from the same call.
     */
    private final TextView usernameValue;
    private final TextView titleValue;
    private final TextView typeNameValue;
    private final TextView certificateNoValue;
    private final TextView contactsValue;
    private final TextView mobileValue;
    private final TextView telephoneValue;
    private final TextView emailValue;
    private final TextView wxValue;
    private final TextView addressValue;
    private final TextView modifyAddressValue;
    private final TextView descriptionValue;
    private final TextView recruitTotalValue;
    private final TextView recruitStudentsTotalValue;

    /**
     * Receives every navigation tap; while it is null, taps are dropped.
     */
    private OrganStateActivity mActivity;
    private String mAddress;
    private String mCertificateNo;
    private String mContacts;
    private String mDescription;
    private String mEmail;
    private String mMobile;
    private String mModifyAddress;
    private OrganInfoModifyBean mModifyData;
    /**
     * Plain ints with no view here; setVariable turns a null Integer into 0 before storing it.
     */
    private int mModifyStatus;
    private int mRecruitStudentsTotal;
    private int mRecruitTotal;
    private int mStatus;
    private String mTelephone;
    private String mTitle;
    private String mTypeName;
    private String mUsername;
    private String mWx;

    public ActivityOrganStateBinding(DataBindingComponent bindingComponent, View root) {
        // A local field count of zero means no observables are tracked and onFieldChange never
        // receives a change.
        super(bindingComponent, root, 0);
        this.ccdsDivider = root.findViewById(R.id.ccds_divider);
        this.pictureList = root.findViewById(R.id.picture_list);
        this.studentLayout = root.findViewById(R.id.student_layout);
        this.studentList = root.findViewById(R.id.student_list);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.typeLayout = root.findViewById(R.id.type_layout);
        this.typeText = root.findViewById(R.id.type_text);
        this.authIcon = root.findViewById(R.id.auth_icon);
        this.statusText = root.findViewById(R.id.status_text);
        this.denyReasonText = root.findViewById(R.id.deny_reason_text);
        this.modifyTipText = root.findViewById(R.id.modify_tip_text);
        this.ccdsApplyLayout = root.findViewById(R.id.ccds_apply_layout);
        this.ccdsLayout = root.findViewById(R.id.ccds_layout);
        this.ccdsTitleText = root.findViewById(R.id.ccds_title_text);
        this.pictureEmptyView = root.findViewById(R.id.picture_empty_view);
        this.studentManageButton = root.findViewById(R.id.student_manage_button);
        this.usernameValue = root.findViewById(R.id.username_value);
        this.titleValue = root.findViewById(R.id.title_value);
        this.typeNameValue = root.findViewById(R.id.type_name_value);
        this.certificateNoValue = root.findViewById(R.id.certificate_no_value);
        this.contactsValue = root.findViewById(R.id.contacts_value);
        this.mobileValue = root.findViewById(R.id.mobile_value);
        this.telephoneValue = root.findViewById(R.id.telephone_value);
        this.emailValue = root.findViewById(R.id.email_value);
        this.wxValue = root.findViewById(R.id.wx_value);
        this.addressValue = root.findViewById(R.id.address_value);
        this.modifyAddressValue = root.findViewById(R.id.modify_address_value);
        this.descriptionValue = root.findViewById(R.id.description_value);
        this.recruitTotalValue = root.findViewById(R.id.recruit_total_value);
        this.recruitStudentsTotalValue = root.findViewById(R.id.recruit_students_total_value);
        // The nine navigation views are looked up only to attach a listener and are not kept as
        // fields; if an id is missing from the layout, findViewById returns null and this call
        // throws.
        root.findViewById(R.id.open_region_organ_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openRegionOrganPage();
            }
        });
        root.findViewById(R.id.open_publish_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPublishPage();
            }
        });
        root.findViewById(R.id.open_rename_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openRenamePage();
            }
        });
        root.findViewById(R.id.open_reinfo_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openReinfoPage();
            }
        });
        root.findViewById(R.id.open_recruit_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openRecruitPage();
            }
        });
        root.findViewById(R.id.open_recruit_student_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openRecruitStudentPublish();
            }
        });
        root.findViewById(R.id.open_my_detail_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openMyDetailOne();
            }
        });
        root.findViewById(R.id.open_my_detail_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openMyDetailTwo();
            }
        });
        root.findViewById(R.id.open_ambassador_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openAmbassadorPage();
            }
        });
        // Tags the root with this binding once all listeners are attached, so the binding can be
        // looked up from the view.
        setRootTag(root);
    }

    /**
     * Listeners read mActivity when tapped, so a later call retargets them, and passing null
     * silences them.
     */
    public void setActivity(OrganStateActivity activity) {
        this.mActivity = activity;
    }

    /**
     * One-way only: nothing copies text from addressValue back into mAddress, which keeps the last
     * value passed in.
     */
    public void setAddress(String address) {
        this.mAddress = address;
        TextViewBindingAdapter.setText(this.addressValue, address);
    }

    public void setCertificateNo(String certificateNo) {
        this.mCertificateNo = certificateNo;
        TextViewBindingAdapter.setText(this.certificateNoValue, certificateNo);
    }

    public void setContacts(String contacts) {
        this.mContacts = contacts;
        TextViewBindingAdapter.setText(this.contactsValue, contacts);
    }

    public void setDescription(String description) {
        this.mDescription = description;
        TextViewBindingAdapter.setText(this.descriptionValue, description);
    }

    public void setEmail(String email) {
        this.mEmail = email;
        TextViewBindingAdapter.setText(this.emailValue, email);
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
        TextViewBindingAdapter.setText(this.mobileValue, mobile);
    }

    /**
     * Goes to its own view, modifyAddressValue, independent of setAddress and addressValue.
     */
    public void setModifyAddress(String modifyAddress) {
        this.mModifyAddress = modifyAddress;
        TextViewBindingAdapter.setText(this.modifyAddressValue, modifyAddress);
    }

    public void setModifyData(OrganInfoModifyBean modifyData) {
        this.mModifyData = modifyData;
    }

    public void setModifyStatus(int modifyStatus) {
        this.mModifyStatus = modifyStatus;
    }

    /**
     * Shown as plain decimal text: 25 becomes "25", and a null Integer passed through setVariable
     * arrives as 0 and shows "0".
     */
    public void setRecruitStudentsTotal(int recruitStudentsTotal) {
        this.mRecruitStudentsTotal = recruitStudentsTotal;
        TextViewBindingAdapter.setText(this.recruitStudentsTotalValue, String.valueOf(recruitStudentsTotal));
    }

    /**
     * Same conversion as the students total; a negative count such as -1 would show as "-1", since
     * nothing here clamps it.
     */
    public void setRecruitTotal(int recruitTotal) {
        this.mRecruitTotal = recruitTotal;
        TextViewBindingAdapter.setText(this.recruitTotalValue, String.valueOf(recruitTotal));
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setTelephone(String telephone) {
        this.mTelephone = telephone;
        TextViewBindingAdapter.setText(this.telephoneValue, telephone);
    }

    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.titleValue, title);
    }

    public void setTypeName(String typeName) {
        this.mTypeName = typeName;
        TextViewBindingAdapter.setText(this.typeNameValue, typeName);
    }

    public void setUsername(String username) {
        this.mUsername = username;
        TextViewBindingAdapter.setText(this.usernameValue, username);
    }

    public void setWx(String wx) {
        this.mWx = wx;
        TextViewBindingAdapter.setText(this.wxValue, wx);
    }

    /**
     * Routes a BR id to its setter and returns true, or returns false for an id this layout does
     * not declare. A wrong value type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((OrganStateActivity) variable);
        } else if (BR.address == variableId) {
            setAddress((String) variable);
        } else if (BR.certificateNo == variableId) {
            setCertificateNo((String) variable);
        } else if (BR.contacts == variableId) {
            setContacts((String) variable);
        } else if (BR.description == variableId) {
            setDescription((String) variable);
        } else if (BR.email == variableId) {
            setEmail((String) variable);
        } else if (BR.mobile == variableId) {
            setMobile((String) variable);
        } else if (BR.modifyAddress == variableId) {
            setModifyAddress((String) variable);
        } else if (BR.modifyData == variableId) {
            setModifyData((OrganInfoModifyBean) variable);
        } else if (BR.modifyStatus == variableId) {
            // For example, setVariable(BR.modifyStatus, null) stores 0 instead of throwing on
            // unboxing.
            setModifyStatus(safeUnbox((Integer) variable));
        } else if (BR.recruitStudentsTotal == variableId) {
            setRecruitStudentsTotal(safeUnbox((Integer) variable));
        } else if (BR.recruitTotal == variableId) {
            setRecruitTotal(safeUnbox((Integer) variable));
        } else if (BR.status == variableId) {
            setStatus(safeUnbox((Integer) variable));
        } else if (BR.telephone == variableId) {
            setTelephone((String) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.typeName == variableId) {
            setTypeName((String) variable);
        } else if (BR.username == variableId) {
            setUsername((String) variable);
        } else if (BR.wx == variableId) {
            setWx((String) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    /**
     * No observable fields are registered, so there is nothing to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns false because every setter applies its value at once and nothing is queued.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Left empty because there is no dirty state to reset.
     */
    @Override
    public void invalidateAll() {
    }
}

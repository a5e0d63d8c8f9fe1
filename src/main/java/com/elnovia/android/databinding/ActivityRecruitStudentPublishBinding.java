/*
 * Binds the recruit publishing form in both directions. Setters write strings and flags into the
 * form's views, and text watchers copy each edit in nine EditTexts back into fields that the
 * getters return. Picker texts, the region, unit and class time only flow from setters to views,
 * and two booleans switch the price and offline sections between shown and GONE. Taps on pickers,
 * the code button and submit go to RecruitStudentPublishActivity once setActivity, or setVariable
 * with BR.activity, has stored it. Callers fill the form through setVariable or the typed setters
 * and read the edited values back through the getters.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.RecruitStudentPublishActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_recruit_student_publish.xml: the views its callers read and the variables they set.
 */
public class ActivityRecruitStudentPublishBinding extends ViewDataBinding {
    public final BackTitleTopbar titleBar;
    /**
     * The two radio groups and their buttons are exposed, but the binding attaches no listeners to
     * them. Reading or reacting to the checked button is up to callers.
     */
    public final RadioGroup rgPublishPrice;
    public final RadioButton rgPublishPriceYes;
    public final RadioButton rgPublishPriceNo;
    public final RadioGroup rgPublishAddress;
    public final RadioButton rgPublishAddressOnline;
    public final RadioButton rgPublishAddressOffline;
    public final EditText etAddress;
    public final TextView tvAddressCount;
    public final EditText etDescription;
    public final TextView tvDescriptionCount;
    public final TextView btnSendCode;
    /**
     * These private views are reached only through the setters and text watchers below, not by
     * callers.
     */
    private final EditText etTitle;
    private final TextView trainingTypeText;
    private final TextView traineesText;
    private final TextView classTimeText;
    private final LinearLayout priceLayout;
    private final EditText etPrice;
    private final TextView unitText;
    private final LinearLayout offlineLayout;
    private final TextView regionText;
    private final EditText etContacts;
    private final EditText etAppellation;
    private final EditText etMobile;
    private final EditText etCode;
    private final EditText etEmail;

    /**
     * The nine strings from mAddress to mTitle each mirror an EditText. A setter writes the view,
     * and a watcher writes every edit back, so the getters return what is currently typed.
     */
    private String mAddress;
    private String mAppellation;
    private String mCode;
    private String mContacts;
    private String mDescription;
    private String mEmail;
    private String mMobile;
    private String mPrice;
    private String mTitle;
    /**
     * traineesText is a TextView with no watcher, so getTrainees returns only the last value
     * passed to setTrainees.
     */
    private String mTrainees;
    private RecruitStudentPublishActivity mActivity;
    /**
     * The fields from here on have setters but no getters. Their values are visible to callers
     * only through the views they were written to.
     */
    private String mClassTime;
    private boolean mIsNegotiable;
    private boolean mIsOffline;
    private String mRegion;
    private String mTrainingType;
    private String mUnit;

    public ActivityRecruitStudentPublishBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.rgPublishPrice = root.findViewById(R.id.rg_publish_price);
        this.rgPublishPriceYes = root.findViewById(R.id.rg_publish_price_yes);
        this.rgPublishPriceNo = root.findViewById(R.id.rg_publish_price_no);
        this.rgPublishAddress = root.findViewById(R.id.rg_publish_address);
        this.rgPublishAddressOnline = root.findViewById(R.id.rg_publish_address_online);
        this.rgPublishAddressOffline = root.findViewById(R.id.rg_publish_address_offline);
        this.etAddress = root.findViewById(R.id.et_address);
        this.tvAddressCount = root.findViewById(R.id.tv_address_count);
        this.etDescription = root.findViewById(R.id.et_description);
        this.tvDescriptionCount = root.findViewById(R.id.tv_description_count);
        this.btnSendCode = root.findViewById(R.id.btn_send_code);
        this.etTitle = root.findViewById(R.id.et_title);
        this.trainingTypeText = root.findViewById(R.id.training_type_text);
        this.traineesText = root.findViewById(R.id.trainees_text);
        this.classTimeText = root.findViewById(R.id.class_time_text);
        this.priceLayout = root.findViewById(R.id.price_layout);
        this.etPrice = root.findViewById(R.id.et_price);
        this.unitText = root.findViewById(R.id.unit_text);
        this.offlineLayout = root.findViewById(R.id.offline_layout);
        this.regionText = root.findViewById(R.id.region_text);
        this.etContacts = root.findViewById(R.id.et_contacts);
        this.etAppellation = root.findViewById(R.id.et_appellation);
        this.etMobile = root.findViewById(R.id.et_mobile);
        this.etCode = root.findViewById(R.id.et_code);
        this.etEmail = root.findViewById(R.id.et_email);
        // With the three TextWatcher callbacks null, only the InverseBindingListener runs, on
        // every text change. It stores getTextString's value, so typing "ab" stores "a" and then
        // "ab".
        TextViewBindingAdapter.setTextWatcher(this.etAddress, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mAddress = TextViewBindingAdapter.getTextString(etAddress);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.etAppellation, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mAppellation = TextViewBindingAdapter.getTextString(etAppellation);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.etCode, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mCode = TextViewBindingAdapter.getTextString(etCode);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.etContacts, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mContacts = TextViewBindingAdapter.getTextString(etContacts);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.etDescription, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mDescription = TextViewBindingAdapter.getTextString(etDescription);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.etEmail, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mEmail = TextViewBindingAdapter.getTextString(etEmail);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.etMobile, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mMobile = TextViewBindingAdapter.getTextString(etMobile);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.etPrice, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mPrice = TextViewBindingAdapter.getTextString(etPrice);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.etTitle, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mTitle = TextViewBindingAdapter.getTextString(etTitle);
            }
        });
        // These TextViews act as buttons that open pickers or dialogs in the activity. Their text
        // changes only through the matching setter, such as setTrainingType or setRegion.
        root.findViewById(R.id.training_type_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showTrainingTypePicker();
            }
        });
        root.findViewById(R.id.trainees_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showTrainTargetDialog();
            }
        });
        root.findViewById(R.id.class_time_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showClassTimePicker();
            }
        });
        root.findViewById(R.id.unit_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showUnitPicker();
            }
        });
        root.findViewById(R.id.region_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showRegionPicker();
            }
        });
        // btnSendCode opens showVerifyCodeDialog rather than sending anything from the binding
        // itself.
        this.btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showVerifyCodeDialog();
            }
        });
        // submit_publish has no field; its tap calls submitPublish on the activity.
        root.findViewById(R.id.submit_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.submitPublish();
            }
        });
        setRootTag(root);
    }

    /**
     * The value is stored before the view is written. TextViewBindingAdapter.setText skips the
     * write when the view already shows equal text. Otherwise the watcher fires and stores the
     * same string again, so mAddress and the view agree afterwards.
     */
    public void setAddress(String address) {
        this.mAddress = address;
        TextViewBindingAdapter.setText(this.etAddress, address);
    }

    /**
     * This returns the text as of the last edit or setter call, and is null until either has
     * happened.
     */
    public String getAddress() {
        return mAddress;
    }

    public void setAppellation(String appellation) {
        this.mAppellation = appellation;
        TextViewBindingAdapter.setText(this.etAppellation, appellation);
    }

    public String getAppellation() {
        return mAppellation;
    }

    public void setCode(String code) {
        this.mCode = code;
        TextViewBindingAdapter.setText(this.etCode, code);
    }

    public String getCode() {
        return mCode;
    }

    public void setContacts(String contacts) {
        this.mContacts = contacts;
        TextViewBindingAdapter.setText(this.etContacts, contacts);
    }

    public String getContacts() {
        return mContacts;
    }

    public void setDescription(String description) {
        this.mDescription = description;
        TextViewBindingAdapter.setText(this.etDescription, description);
    }

    public String getDescription() {
        return mDescription;
    }

    public void setEmail(String email) {
        this.mEmail = email;
        TextViewBindingAdapter.setText(this.etEmail, email);
    }

    public String getEmail() {
        return mEmail;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
        TextViewBindingAdapter.setText(this.etMobile, mobile);
    }

    public String getMobile() {
        return mMobile;
    }

    public void setPrice(String price) {
        this.mPrice = price;
        TextViewBindingAdapter.setText(this.etPrice, price);
    }

    public String getPrice() {
        return mPrice;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.etTitle, title);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Unlike the EditText setters above, this writes a plain TextView, so nothing flows back into
     * mTrainees.
     */
    public void setTrainees(String trainees) {
        this.mTrainees = trainees;
        TextViewBindingAdapter.setText(this.traineesText, trainees);
    }

    public String getTrainees() {
        return mTrainees;
    }

    public void setActivity(RecruitStudentPublishActivity activity) {
        this.mActivity = activity;
    }

    public void setClassTime(String classTime) {
        this.mClassTime = classTime;
        TextViewBindingAdapter.setText(this.classTimeText, classTime);
    }

    /**
     * true hides priceLayout with GONE, freeing its space, and false shows it. For example,
     * setVariable(BR.isNegotiable, Boolean.TRUE) removes the price row.
     */
    public void setIsNegotiable(boolean isNegotiable) {
        this.mIsNegotiable = isNegotiable;
        this.priceLayout.setVisibility(isNegotiable ? View.GONE : View.VISIBLE);
    }

    /**
     * The polarity is the reverse of setIsNegotiable: true shows offlineLayout and false removes
     * it with GONE.
     */
    public void setIsOffline(boolean isOffline) {
        this.mIsOffline = isOffline;
        this.offlineLayout.setVisibility(isOffline ? View.VISIBLE : View.GONE);
    }

    public void setRegion(String region) {
        this.mRegion = region;
        TextViewBindingAdapter.setText(this.regionText, region);
    }

    public void setTrainingType(String trainingType) {
        this.mTrainingType = trainingType;
        TextViewBindingAdapter.setText(this.trainingTypeText, trainingType);
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
        TextViewBindingAdapter.setText(this.unitText, unit);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This chain accepts 17 ids and returns true for each, and returns false for any other. A
        // value of the wrong type throws ClassCastException at the matching cast.
        if (BR.address == variableId) {
            setAddress((String) variable);
        } else if (BR.appellation == variableId) {
            setAppellation((String) variable);
        } else if (BR.code == variableId) {
            setCode((String) variable);
        } else if (BR.contacts == variableId) {
            setContacts((String) variable);
        } else if (BR.description == variableId) {
            setDescription((String) variable);
        } else if (BR.email == variableId) {
            setEmail((String) variable);
        } else if (BR.mobile == variableId) {
            setMobile((String) variable);
        } else if (BR.price == variableId) {
            setPrice((String) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.trainees == variableId) {
            setTrainees((String) variable);
        } else if (BR.activity == variableId) {
            setActivity((RecruitStudentPublishActivity) variable);
        } else if (BR.classTime == variableId) {
            setClassTime((String) variable);
        } else if (BR.isNegotiable == variableId) {
            // safeUnbox turns a null Boolean into false, so a null isNegotiable shows the price
            // layout instead of throwing.
            setIsNegotiable(safeUnbox((Boolean) variable));
        } else if (BR.isOffline == variableId) {
            // Likewise, a null isOffline becomes false and hides offlineLayout.
            setIsOffline(safeUnbox((Boolean) variable));
        } else if (BR.region == variableId) {
            setRegion((String) variable);
        } else if (BR.trainingType == variableId) {
            setTrainingType((String) variable);
        } else if (BR.unit == variableId) {
            setUnit((String) variable);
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
     * No observable fields are registered, so no change notification ever arrives here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Nothing is cached to re-apply. To refresh a view, call its setter again.
     */
    @Override
    public void invalidateAll() {
    }
}

/*
 * Binds the job-posting form in three ways. Twelve text fields are two-way: each setter writes a
 * backing String and its EditText, and a text watcher on each EditText copies what the user types
 * back into that String for the matching getter. Four labels (education, working years, settlement
 * type, region) and three visibility flags are one-way, written only by their setters. Six taps
 * are forwarded to the activity set through setActivity, and each tap is ignored while that
 * activity is null. No value waits for executeBindings, because every setter updates its view at
 * once.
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
import com.elnovia.android.activity.RecruitPublishActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_recruit_publish.xml: the views its callers read and the variables they set.
 */
public class RecruitPublishBinding extends ViewDataBinding {
    /**
     * Public views that the activity reads or configures itself; this class attaches no listener
     * to the radio groups, counters or noteEdit.
     */
    public final BackTitleTopbar toolbar;
    public final RadioGroup graduateRadioGroup;
    /**
     * Several IDs here differ in style from the field names, for example rg_publish_yjs_yes behind
     * graduateYes, so renaming an ID in the layout means updating the matching lookup.
     */
    public final RadioButton graduateYes;
    public final RadioButton graduateNo;
    public final RadioGroup salaryRadioGroup;
    public final RadioButton interviewYes;
    public final RadioButton interviewNo;
    public final RadioGroup addressRadioGroup;
    public final RadioButton onlineYes;
    public final RadioButton onlineNo;
    public final EditText descriptionEdit;
    public final TextView descriptionCounter;
    public final EditText noteEdit;
    public final TextView noteCounter;
    public final TextView actionButton;
    /**
     * Private because only the setters, getters and listeners of this class reach them.
     */
    private final EditText jobTitleEdit;
    private final EditText recruitNumEdit;
    private final TextView educationText;
    private final TextView workingYearsText;
    private final LinearLayout salaryLayout;
    private final EditText minWageEdit;
    private final EditText maxWageEdit;
    private final EditText dailyWageEdit;
    private final TextView settlementTypeText;
    private final LinearLayout offlineAddressLayout;
    private final TextView regionTextView;
    private final EditText addressDetailEdit;
    private final EditText contactsEdit;
    private final EditText appellationEdit;
    private final EditText mobileEdit;
    private final EditText verifyCodeEdit;
    private final EditText emailEdit;

    /**
     * Backing values for the two-way fields; each is null until its setter runs or its EditText
     * changes, so a getter can return null before the user types anything.
     */
    private String mAddressDetail;
    private String mAppellation;
    private String mContacts;
    private String mDailyWage;
    private String mDescription;
    private String mEmail;
    private String mJobTitle;
    private String mMaxWage;
    private String mMinWage;
    private String mMobile;
    private String mRecruitNum;
    private String mVerifyCode;
    /**
     * Target of all six click listeners; it is null until setActivity runs.
     */
    private RecruitPublishActivity mActivity;
    /**
     * One-way display values, written by their setters together with the view; the views never
     * write them back, and they have no getters.
     */
    private String mEducation;
    /**
     * The last visibility flags applied, kept alongside the views they control.
     */
    private boolean mOfflineAddressVisible;
    private boolean mPartTime;
    private String mRegionText;
    private boolean mSalaryVisible;
    private String mSettlementType;
    private String mWorkingYears;

    public RecruitPublishBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 declares no observable fields, matching onFieldChange returning false.
        super(bindingComponent, root, 0);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.graduateRadioGroup = root.findViewById(R.id.graduate_radio_group);
        this.graduateYes = root.findViewById(R.id.rg_publish_yjs_yes);
        this.graduateNo = root.findViewById(R.id.graduate_no);
        this.salaryRadioGroup = root.findViewById(R.id.salary_radio_group);
        this.interviewYes = root.findViewById(R.id.rg_publish_salary_yes);
        this.interviewNo = root.findViewById(R.id.interview_no);
        this.addressRadioGroup = root.findViewById(R.id.address_radio_group);
        this.onlineYes = root.findViewById(R.id.online_yes);
        this.onlineNo = root.findViewById(R.id.rg_publish_address_offline);
        this.descriptionEdit = root.findViewById(R.id.description_edit);
        this.descriptionCounter = root.findViewById(R.id.description_counter);
        this.noteEdit = root.findViewById(R.id.note_edit);
        this.noteCounter = root.findViewById(R.id.note_counter);
        this.actionButton = root.findViewById(R.id.action_button);
        this.jobTitleEdit = root.findViewById(R.id.job_title_edit);
        this.recruitNumEdit = root.findViewById(R.id.recruit_num_edit);
        this.educationText = root.findViewById(R.id.education_text);
        this.workingYearsText = root.findViewById(R.id.working_years_text);
        this.salaryLayout = root.findViewById(R.id.salary_layout);
        this.minWageEdit = root.findViewById(R.id.min_wage_edit);
        this.maxWageEdit = root.findViewById(R.id.max_wage_edit);
        this.dailyWageEdit = root.findViewById(R.id.daily_wage_edit);
        this.settlementTypeText = root.findViewById(R.id.settlement_type_text);
        this.offlineAddressLayout = root.findViewById(R.id.offline_address_layout);
        this.regionTextView = root.findViewById(R.id.region_text_view);
        this.addressDetailEdit = root.findViewById(R.id.address_detail_edit);
        this.contactsEdit = root.findViewById(R.id.contacts_edit);
        this.appellationEdit = root.findViewById(R.id.appellation_edit);
        this.mobileEdit = root.findViewById(R.id.mobile_edit);
        this.verifyCodeEdit = root.findViewById(R.id.verify_code_edit);
        this.emailEdit = root.findViewById(R.id.email_edit);
        // Only the change listener is passed, because the null before, on and after callbacks add
        // no other watcher. On each edit the listener reads the view's text back, so after the
        // user types "12" into the field, getAddressDetail returns "12" without any setter call.
        TextViewBindingAdapter.setTextWatcher(this.addressDetailEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mAddressDetail = TextViewBindingAdapter.getTextString(addressDetailEdit);
            }
        });
        // Same read-back pattern as the address field, for appellation; the later listeners repeat
        // it for each remaining two-way field.
        TextViewBindingAdapter.setTextWatcher(this.appellationEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mAppellation = TextViewBindingAdapter.getTextString(appellationEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.contactsEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mContacts = TextViewBindingAdapter.getTextString(contactsEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.dailyWageEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mDailyWage = TextViewBindingAdapter.getTextString(dailyWageEdit);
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
        TextViewBindingAdapter.setTextWatcher(this.jobTitleEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mJobTitle = TextViewBindingAdapter.getTextString(jobTitleEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.maxWageEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mMaxWage = TextViewBindingAdapter.getTextString(maxWageEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.minWageEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mMinWage = TextViewBindingAdapter.getTextString(minWageEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.mobileEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mMobile = TextViewBindingAdapter.getTextString(mobileEdit);
            }
        });
        // The recruit count stays a String; whatever the user typed, an empty string included,
        // comes back as it is, with no number parsing here.
        TextViewBindingAdapter.setTextWatcher(this.recruitNumEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mRecruitNum = TextViewBindingAdapter.getTextString(recruitNumEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.verifyCodeEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mVerifyCode = TextViewBindingAdapter.getTextString(verifyCodeEdit);
            }
        });
        // The tap only asks the activity to show a picker; educationText changes only when
        // setEducation is called, since nothing else here writes it.
        root.findViewById(R.id.education_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showEducationPicker();
            }
        });
        root.findViewById(R.id.working_years_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showWorkingYearsPicker();
            }
        });
        root.findViewById(R.id.settlement_type_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showSettlementPicker();
            }
        });
        // The region label works the same way: the tap calls showAddressPicker, and the label
        // changes only through setRegionText.
        root.findViewById(R.id.region_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showAddressPicker();
            }
        });
        // actionButton stays a public field, so the activity can reach the same view this tap is
        // attached to; a tap calls sendLoginCode.
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.sendLoginCode();
            }
        });
        // The lookup is used directly, so a layout without submit_recruit makes the constructor
        // throw NullPointerException.
        root.findViewById(R.id.submit_recruit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.submitRecruit();
            }
        });
        // Tags the root so the library can find this binding from it.
        setRootTag(root);
    }

    public void setAddressDetail(String addressDetail) {
        // Sets the field first, then the view. TextViewBindingAdapter.setText leaves the view
        // alone when its text already matches; otherwise the text watcher fires and writes the
        // same value back into the field.
        this.mAddressDetail = addressDetail;
        TextViewBindingAdapter.setText(this.addressDetailEdit, addressDetail);
    }

    /**
     * Returns whichever came later, the setter's value or the user's typing.
     */
    public String getAddressDetail() {
        return mAddressDetail;
    }

    public void setAppellation(String appellation) {
        this.mAppellation = appellation;
        TextViewBindingAdapter.setText(this.appellationEdit, appellation);
    }

    public String getAppellation() {
        return mAppellation;
    }

    public void setContacts(String contacts) {
        this.mContacts = contacts;
        TextViewBindingAdapter.setText(this.contactsEdit, contacts);
    }

    public String getContacts() {
        return mContacts;
    }

    public void setDailyWage(String dailyWage) {
        this.mDailyWage = dailyWage;
        TextViewBindingAdapter.setText(this.dailyWageEdit, dailyWage);
    }

    public String getDailyWage() {
        return mDailyWage;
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

    public void setJobTitle(String jobTitle) {
        this.mJobTitle = jobTitle;
        TextViewBindingAdapter.setText(this.jobTitleEdit, jobTitle);
    }

    public String getJobTitle() {
        return mJobTitle;
    }

    public void setMaxWage(String maxWage) {
        this.mMaxWage = maxWage;
        TextViewBindingAdapter.setText(this.maxWageEdit, maxWage);
    }

    public String getMaxWage() {
        return mMaxWage;
    }

    public void setMinWage(String minWage) {
        this.mMinWage = minWage;
        TextViewBindingAdapter.setText(this.minWageEdit, minWage);
    }

    public String getMinWage() {
        return mMinWage;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
        TextViewBindingAdapter.setText(this.mobileEdit, mobile);
    }

    public String getMobile() {
        return mMobile;
    }

    public void setRecruitNum(String recruitNum) {
        this.mRecruitNum = recruitNum;
        TextViewBindingAdapter.setText(this.recruitNumEdit, recruitNum);
    }

    public String getRecruitNum() {
        return mRecruitNum;
    }

    public void setVerifyCode(String verifyCode) {
        this.mVerifyCode = verifyCode;
        TextViewBindingAdapter.setText(this.verifyCodeEdit, verifyCode);
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    /**
     * Changes no view; it only sets where the six click listeners send their taps.
     */
    public void setActivity(RecruitPublishActivity activity) {
        this.mActivity = activity;
    }

    /**
     * One-way: no watcher reads educationText back, so callers keep the chosen value themselves.
     */
    public void setEducation(String education) {
        this.mEducation = education;
        TextViewBindingAdapter.setText(this.educationText, education);
    }

    public void setOfflineAddressVisible(boolean offlineAddressVisible) {
        // true gives VISIBLE and false gives GONE, so a hidden address block takes no space in the
        // layout.
        this.mOfflineAddressVisible = offlineAddressVisible;
        this.offlineAddressLayout.setVisibility(offlineAddressVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches between two wage modes: true hides the min and max wage edits and shows the daily
     * wage edit, and false does the reverse, so exactly one mode is visible. Hiding an edit does
     * not clear its backing string.
     */
    public void setPartTime(boolean partTime) {
        this.mPartTime = partTime;
        this.minWageEdit.setVisibility(partTime ? View.GONE : View.VISIBLE);
        this.maxWageEdit.setVisibility(partTime ? View.GONE : View.VISIBLE);
        this.dailyWageEdit.setVisibility(partTime ? View.VISIBLE : View.GONE);
    }

    public void setRegionText(String regionText) {
        this.mRegionText = regionText;
        TextViewBindingAdapter.setText(this.regionTextView, regionText);
    }

    /**
     * This toggles salaryLayout only and leaves the wage edits' own visibility, set by
     * setPartTime, unchanged.
     */
    public void setSalaryVisible(boolean salaryVisible) {
        this.mSalaryVisible = salaryVisible;
        this.salaryLayout.setVisibility(salaryVisible ? View.VISIBLE : View.GONE);
    }

    public void setSettlementType(String settlementType) {
        this.mSettlementType = settlementType;
        TextViewBindingAdapter.setText(this.settlementTypeText, settlementType);
    }

    public void setWorkingYears(String workingYears) {
        this.mWorkingYears = workingYears;
        TextViewBindingAdapter.setText(this.workingYearsText, workingYears);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Dispatches by BR ID to the setter of the same name; a value of the wrong type throws
        // ClassCastException, and for the String variables null is passed through to the view.
        if (BR.addressDetail == variableId) {
            setAddressDetail((String) variable);
        } else if (BR.appellation == variableId) {
            setAppellation((String) variable);
        } else if (BR.contacts == variableId) {
            setContacts((String) variable);
        } else if (BR.dailyWage == variableId) {
            setDailyWage((String) variable);
        } else if (BR.description == variableId) {
            setDescription((String) variable);
        } else if (BR.email == variableId) {
            setEmail((String) variable);
        } else if (BR.jobTitle == variableId) {
            setJobTitle((String) variable);
        } else if (BR.maxWage == variableId) {
            setMaxWage((String) variable);
        } else if (BR.minWage == variableId) {
            setMinWage((String) variable);
        } else if (BR.mobile == variableId) {
            setMobile((String) variable);
        } else if (BR.recruitNum == variableId) {
            setRecruitNum((String) variable);
        } else if (BR.verifyCode == variableId) {
            setVerifyCode((String) variable);
        } else if (BR.activity == variableId) {
            setActivity((RecruitPublishActivity) variable);
        } else if (BR.education == variableId) {
            setEducation((String) variable);
        } else if (BR.offlineAddressVisible == variableId) {
            // safeUnbox turns a null Boolean into false, so passing null hides the offline address
            // block.
            setOfflineAddressVisible(safeUnbox((Boolean) variable));
        } else if (BR.partTime == variableId) {
            // A null here also becomes false, which selects the min and max wage mode.
            setPartTime(safeUnbox((Boolean) variable));
        } else if (BR.regionText == variableId) {
            setRegionText((String) variable);
        } else if (BR.salaryVisible == variableId) {
            // A null becomes false and hides the salary block.
            setSalaryVisible(safeUnbox((Boolean) variable));
        } else if (BR.settlementType == variableId) {
            setSettlementType((String) variable);
        } else if (BR.workingYears == variableId) {
            setWorkingYears((String) variable);
        } else {
            // Returning false tells the caller that the ID matches none of the variables above.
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

    /**
     * Left empty because nothing is cached; invalidating does not reapply the stored values to the
     * views.
     */
    @Override
    public void invalidateAll() {
    }
}

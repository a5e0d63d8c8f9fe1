/*
 * Keeps five strings in step with five text fields in both directions. Each setter stores a value
 * and writes it into its field, and a text watcher on each field copies typed text back into the
 * matching member, so the getters return the latest text from either source. Taps on the send-code
 * and submit buttons go to the activity held in mActivity. Values arrive through the typed setters
 * or setVariable and nothing is deferred, so the lifecycle overrides have no work.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.OrganPublishV2Activity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_organ_publish_v2.xml: the views its callers read and the variables they set.
 */
public class ActivityOrganPublishV2Binding extends ViewDataBinding {
    public final BackTitleTopbar titleBar;
    public final TextView headerTitle;
    public final TextView nameLabel;
    public final EditText nameEdit;
    public final TextView sendCodeButton;
    public final TextView noticeText;
    public final TextView submitButton;
    /**
     * These four editors are private, so callers reach their text only through the setters and
     * getters below. nameEdit is both public and backed by mTitle.
     */
    private final EditText contactsEdit;
    private final EditText mobileEdit;
    private final EditText codeEdit;
    private final EditText wxEdit;

    /**
     * Each member is null until its setter runs or its field first changes. After a watcher fires,
     * it holds the field's text as a String, which is empty rather than null once the field is
     * cleared.
     */
    private String mCode;
    private String mContacts;
    private String mMobile;
    private String mTitle;
    private String mWx;
    private OrganPublishV2Activity mActivity;
    private int mPublishType;

    public ActivityOrganPublishV2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.headerTitle = root.findViewById(R.id.header_title);
        this.nameLabel = root.findViewById(R.id.name_label);
        this.nameEdit = root.findViewById(R.id.name_edit);
        this.sendCodeButton = root.findViewById(R.id.send_code_button);
        this.noticeText = root.findViewById(R.id.notice_text);
        this.submitButton = root.findViewById(R.id.submit_button);
        this.contactsEdit = root.findViewById(R.id.contacts_edit);
        this.mobileEdit = root.findViewById(R.id.mobile_edit);
        this.codeEdit = root.findViewById(R.id.code_edit);
        this.wxEdit = root.findViewById(R.id.wx_edit);
        // The adapter's watcher invokes this listener on each text change, so typing 1, 2, 3 into
        // codeEdit leaves mCode as "123" with no call to setCode.
        TextViewBindingAdapter.setTextWatcher(this.codeEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mCode = TextViewBindingAdapter.getTextString(codeEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.contactsEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mContacts = TextViewBindingAdapter.getTextString(contactsEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.mobileEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mMobile = TextViewBindingAdapter.getTextString(mobileEdit);
            }
        });
        // nameEdit feeds mTitle, so getTitle returns whatever is in nameEdit.
        TextViewBindingAdapter.setTextWatcher(this.nameEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mTitle = TextViewBindingAdapter.getTextString(nameEdit);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.wxEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mWx = TextViewBindingAdapter.getTextString(wxEdit);
            }
        });
        this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showMobileLoginDialog();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.submit();
            }
        });
        setRootTag(root);
    }

    /**
     * Writing the field triggers its own watcher, which stores the same text back into mCode.
     * TextViewBindingAdapter.setText skips the write when the contents already match, so a
     * repeated setCode("42") leaves the cursor where it is, and null on an empty field writes
     * nothing.
     */
    public void setCode(String code) {
        this.mCode = code;
        TextViewBindingAdapter.setText(this.codeEdit, code);
    }

    /**
     * Returns the value from whichever came later: a setCode call or the watcher.
     */
    public String getCode() {
        return mCode;
    }

    public void setContacts(String contacts) {
        this.mContacts = contacts;
        TextViewBindingAdapter.setText(this.contactsEdit, contacts);
    }

    public String getContacts() {
        return mContacts;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
        TextViewBindingAdapter.setText(this.mobileEdit, mobile);
    }

    public String getMobile() {
        return mMobile;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.nameEdit, title);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setWx(String wx) {
        this.mWx = wx;
        TextViewBindingAdapter.setText(this.wxEdit, wx);
    }

    public String getWx() {
        return mWx;
    }

    public void setActivity(OrganPublishV2Activity activity) {
        this.mActivity = activity;
    }

    public void setPublishType(int publishType) {
        this.mPublishType = publishType;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Each value is cast to its setter's type, so a value of the wrong class throws
        // ClassCastException. Returning true tells the caller that the id belongs to this layout.
        if (BR.code == variableId) {
            setCode((String) variable);
        } else if (BR.contacts == variableId) {
            setContacts((String) variable);
        } else if (BR.mobile == variableId) {
            setMobile((String) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.wx == variableId) {
            setWx((String) variable);
        } else if (BR.activity == variableId) {
            setActivity((OrganPublishV2Activity) variable);
        } else if (BR.publishType == variableId) {
            // safeUnbox turns a null Integer into 0, so setVariable(BR.publishType, null) stores 0
            // instead of throwing.
            setPublishType(safeUnbox((Integer) variable));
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

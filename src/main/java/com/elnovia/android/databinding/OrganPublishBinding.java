/*
 * Binds the organ publish form. The form has a name field, a certificate number field, photo slots
 * for a license or for ID front and back, and a submit button. Each edit has a watcher that copies
 * its text into a field on every change, so getName and getCertificateNo return what is currently
 * typed, while setName and setCertificateNo push values the other way. setPublishType chooses
 * whether the license section or the studio section is visible. Every tap is forwarded to the
 * activity supplied through setActivity, and is ignored while none is set.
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
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.OrganPublishActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_organ_publish.xml: the views its callers read and the variables they set.
 */
public class OrganPublishBinding extends ViewDataBinding {
    public final BackTitleTopbar titleBar;
    public final TextView certTitleText;
    public final ImageView licenseImage;
    public final TextView licensePlaceholder;
    public final TextView licenseUploadText;
    public final ImageView idFrontImage;
    public final TextView idFrontText;
    public final ImageView idBackImage;
    public final TextView idBackText;
    public final ImageView studioIdFrontImage;
    public final TextView studioIdFrontText;
    public final ImageView studioIdBackImage;
    public final TextView studioIdBackText;
    public final TextView submitButton;
    /**
     * Kept private. Callers read and write the typed text through the getters and setters rather
     * than the views.
     */
    private final EditText nameEdit;
    private final EditText certificateNoEdit;
    private final LinearLayout licenseSection;
    private final LinearLayout studioSection;

    /**
     * Mirrors of the two edits' text, kept current by the watchers installed in the constructor.
     */
    private String mCertificateNo;
    private String mName;
    private OrganPublishActivity mActivity;
    /**
     * Only the value 1 is distinguished. 1 shows the license section, and any other value shows
     * the studio section.
     */
    private int mPublishType;

    public OrganPublishBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.certTitleText = root.findViewById(R.id.cert_title_text);
        this.licenseImage = root.findViewById(R.id.license_image);
        this.licensePlaceholder = root.findViewById(R.id.license_placeholder);
        this.licenseUploadText = root.findViewById(R.id.license_upload_text);
        this.idFrontImage = root.findViewById(R.id.id_front_image);
        this.idFrontText = root.findViewById(R.id.id_front_text);
        this.idBackImage = root.findViewById(R.id.id_back_image);
        this.idBackText = root.findViewById(R.id.id_back_text);
        this.studioIdFrontImage = root.findViewById(R.id.studio_id_front_image);
        this.studioIdFrontText = root.findViewById(R.id.studio_id_front_text);
        this.studioIdBackImage = root.findViewById(R.id.studio_id_back_image);
        this.studioIdBackText = root.findViewById(R.id.studio_id_back_text);
        this.submitButton = root.findViewById(R.id.submit_button);
        this.nameEdit = root.findViewById(R.id.name_edit);
        this.certificateNoEdit = root.findViewById(R.id.certificate_no_edit);
        this.licenseSection = root.findViewById(R.id.license_section);
        this.studioSection = root.findViewById(R.id.studio_section);
        // Only the after-change listener is supplied, and the before and on-change hooks are null.
        // It fires after every edit, including text placed by setCertificateNo, and rereads the
        // whole text, so typing, pasting and deleting all land in mCertificateNo.
        TextViewBindingAdapter.setTextWatcher(this.certificateNoEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mCertificateNo = TextViewBindingAdapter.getTextString(certificateNoEdit);
            }
        });
        // Same two-way mirroring for the name edit into mName.
        TextViewBindingAdapter.setTextWatcher(this.nameEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mName = TextViewBindingAdapter.getTextString(nameEdit);
            }
        });
        // In each photo slot, tapping the image asks the activity to preview it, while tapping the
        // text below starts taking a photo.
        this.licenseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewLicense();
            }
        });
        this.licenseUploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeLicensePhoto();
            }
        });
        this.idFrontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewIdFront();
            }
        });
        this.idFrontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeIdFrontPhoto();
            }
        });
        this.idBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewIdBack();
            }
        });
        this.idBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeIdBackPhoto();
            }
        });
        // The studio section's ID slots call the same four activity methods as idFrontImage,
        // idFrontText, idBackImage and idBackText. Both sets of ID views therefore lead to one
        // preview and capture path.
        this.studioIdFrontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewIdFront();
            }
        });
        this.studioIdFrontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeIdFrontPhoto();
            }
        });
        this.studioIdBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewIdBack();
            }
        });
        this.studioIdBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeIdBackPhoto();
            }
        });
        // submit is called with no arguments. Any form values it needs are available through
        // getName and getCertificateNo.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.submit();
            }
        });
        setRootTag(root);
    }

    /**
     * Stores the value first, then sets the edit's text, which triggers the watcher to write the
     * view's text back into mCertificateNo. setText returns early when the text is unchanged. On a
     * non-empty edit, null clears it, and the watcher then leaves an empty string in the field
     * instead of null.
     */
    public void setCertificateNo(String certificateNo) {
        this.mCertificateNo = certificateNo;
        TextViewBindingAdapter.setText(this.certificateNoEdit, certificateNo);
    }

    /**
     * Returns whichever came last: the value passed to setCertificateNo or the text the user typed
     * after it.
     */
    public String getCertificateNo() {
        return mCertificateNo;
    }

    /**
     * Same store-then-set order as setCertificateNo. For example, setName("Studio") followed by
     * typing "s" makes getName return "Studios".
     */
    public void setName(String name) {
        this.mName = name;
        TextViewBindingAdapter.setText(this.nameEdit, name);
    }

    public String getName() {
        return mName;
    }

    public void setActivity(OrganPublishActivity activity) {
        this.mActivity = activity;
    }

    public void setPublishType(int publishType) {
        this.mPublishType = publishType;
        // For example, 1 shows licenseSection and hides studioSection, while 0 or 2 does the
        // reverse. GONE removes the hidden section from layout, so its slots cannot be tapped.
        this.licenseSection.setVisibility(publishType == 1 ? View.VISIBLE : View.GONE);
        this.studioSection.setVisibility(publishType == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // One setter per BR id, returning false for ids outside this layout. Strings are cast
        // directly, so null passes through to the setter and a non-String throws
        // ClassCastException.
        if (BR.certificateNo == variableId) {
            setCertificateNo((String) variable);
        } else if (BR.name == variableId) {
            setName((String) variable);
        } else if (BR.activity == variableId) {
            setActivity((OrganPublishActivity) variable);
        } else if (BR.publishType == variableId) {
            // safeUnbox turns a null Integer into 0, which selects the studio section.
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
        // The constructor passes 0 observed fields, so this callback never has a field to react
        // to.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // The setters update views immediately, so nothing is ever pending.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

/*
 * Wires the organ-rename form to its views. The constructor looks up each view once and installs
 * text watchers on the seven editable inputs, so every edit is copied back into a string field. It
 * also routes taps on the photo, region, code and submit views to the activity passed to
 * setActivity. Each setter writes its value to the field and to the matching view straight away,
 * so a getter returns whatever was last set or typed. setVariable maps generated BR ids onto those
 * setters, and since no observable fields are tracked, the deferred binding pass has nothing to
 * do.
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
import com.elnovia.android.activity.OrganRenameActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_organ_rename.xml: the views its callers read and the variables they set.
 */
public class ActivityOrganRenameBinding extends ViewDataBinding {
    /**
     * Views the activity reaches directly; each is looked up once in the constructor and is null
     * if the layout has no view with that id.
     */
    public final TextView counterText;
    public final TextView idBackHintAlt;
    public final ImageView idBackImage;
    public final TextView idFrontHintAlt;
    public final ImageView idFrontImage;
    public final ImageView licensePhotoImage;
    public final LinearLayout locationContainer;
    public final ImageView mapImage;
    public final TextView organTypeHint;
    public final TextView organTypeTitle;
    public final RecyclerView searchCityList;
    public final BackTitleTopbar titleBar;
    public final EditText locationInput;
    public final EditText addressInput;
    public final TextView sendCodeButton;
    public final TextView licensePhotoText;
    public final TextView idFrontHint;
    public final TextView idBackHint;
    public final ImageView idFrontImageAlt;
    public final ImageView idBackImageAlt;
    public final TextView licensePhotoHint;
    public final TextView submitButton;
    /**
     * Kept private because callers change these views only through the setters below, which keep
     * the matching string field in step.
     */
    private final EditText nameInput;
    private final TextView regionText;
    private final EditText certificateNoInput;
    private final EditText contactsInput;
    private final EditText mobileInput;
    private final EditText verifyCodeInput;

    /**
     * Mirrors the form values: a setter writes both the field and the view, and for editable
     * inputs the watcher also overwrites the field after every change, so the field holds
     * whichever came last.
     */
    private String mAddress;
    private String mCertificateNo;
    private String mContacts;
    private String mLocation;
    private String mMobile;
    private String mName;
    private String mRegion;
    private String mVerifyCode;
    /**
     * Flag with no view behind it; it lives only in this binding and is read back through
     * isCertificateChanged.
     */
    private boolean mCertificateChanged;
    /**
     * Target of every click listener; it is null until setActivity runs, and each listener checks
     * for null before calling it.
     */
    private OrganRenameActivity mActivity;
    private int mOrganType;
    private String mTitle;

    public ActivityOrganRenameBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument is the number of observable fields the base class tracks; it is zero
        // here, so onFieldChange never receives a change to handle.
        super(bindingComponent, root, 0);
        this.counterText = root.findViewById(R.id.counter_text);
        this.idBackHintAlt = root.findViewById(R.id.id_back_hint_alt);
        this.idBackImage = root.findViewById(R.id.id_back_image);
        this.idFrontHintAlt = root.findViewById(R.id.id_front_hint_alt);
        this.idFrontImage = root.findViewById(R.id.id_front_image);
        this.licensePhotoImage = root.findViewById(R.id.license_photo_image);
        this.locationContainer = root.findViewById(R.id.location_container);
        this.mapImage = root.findViewById(R.id.map_image);
        this.organTypeHint = root.findViewById(R.id.organ_type_hint);
        this.organTypeTitle = root.findViewById(R.id.organ_type_title);
        this.searchCityList = root.findViewById(R.id.search_city_list);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.locationInput = root.findViewById(R.id.location_input);
        this.addressInput = root.findViewById(R.id.address_input);
        this.sendCodeButton = root.findViewById(R.id.send_code_button);
        this.licensePhotoText = root.findViewById(R.id.license_photo_text);
        this.idFrontHint = root.findViewById(R.id.id_front_hint);
        this.idBackHint = root.findViewById(R.id.id_back_hint);
        this.idFrontImageAlt = root.findViewById(R.id.id_front_image_alt);
        this.idBackImageAlt = root.findViewById(R.id.id_back_image_alt);
        this.licensePhotoHint = root.findViewById(R.id.license_photo_hint);
        this.submitButton = root.findViewById(R.id.submit_button);
        this.nameInput = root.findViewById(R.id.name_input);
        this.regionText = root.findViewById(R.id.region_text);
        this.certificateNoInput = root.findViewById(R.id.certificate_no_input);
        this.contactsInput = root.findViewById(R.id.contacts_input);
        this.mobileInput = root.findViewById(R.id.mobile_input);
        this.verifyCodeInput = root.findViewById(R.id.verify_code_input);
        // Each watcher runs its listener after the text changes and copies the whole current text
        // into the field; for example, typing "Rd" after "Main " leaves mAddress as "Main Rd".
        TextViewBindingAdapter.setTextWatcher(this.addressInput, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mAddress = TextViewBindingAdapter.getTextString(addressInput);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.certificateNoInput, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mCertificateNo = TextViewBindingAdapter.getTextString(certificateNoInput);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.contactsInput, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mContacts = TextViewBindingAdapter.getTextString(contactsInput);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.locationInput, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mLocation = TextViewBindingAdapter.getTextString(locationInput);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.mobileInput, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mMobile = TextViewBindingAdapter.getTextString(mobileInput);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mName = TextViewBindingAdapter.getTextString(nameInput);
            }
        });
        TextViewBindingAdapter.setTextWatcher(this.verifyCodeInput, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mVerifyCode = TextViewBindingAdapter.getTextString(verifyCodeInput);
            }
        });
        // region_text is not editable, so instead of a watcher it gets a click that asks the
        // activity for a picker; mRegion changes only through setRegion.
        root.findViewById(R.id.region_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showRegionPicker();
            }
        });
        // Tapping licensePhotoText calls takeLicensePhoto and tapping licensePhotoImage calls
        // previewLicensePhoto; the ID front and back pairs below follow the same split between
        // hint and image.
        this.licensePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeLicensePhoto();
            }
        });
        this.licensePhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewLicensePhoto();
            }
        });
        this.idFrontHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeIdFrontPhoto();
            }
        });
        this.idFrontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewIdFrontPhoto();
            }
        });
        this.idBackHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeIdBackPhoto();
            }
        });
        this.idBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewIdBackPhoto();
            }
        });
        // The code request and submit go straight to the activity; the binding neither checks the
        // fields nor disables the buttons, so every tap reaches the activity.
        this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.sendMobileCode();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.submit();
            }
        });
        // Tags the root with this binding so it can be fetched from the view later; this runs
        // last, after every field and listener is in place.
        setRootTag(root);
    }

    /**
     * Changing the view fires the address watcher, which writes the same text back into mAddress,
     * so the field and the view end up equal. setText skips the update when the text is unchanged;
     * for example, passing null while the view is already empty leaves the view alone.
     */
    public void setAddress(String address) {
        this.mAddress = address;
        TextViewBindingAdapter.setText(this.addressInput, address);
    }

    /**
     * Returns the last value set or typed; before either happens it is null, even if the layout
     * gave the view some initial text.
     */
    public String getAddress() {
        return mAddress;
    }

    public void setCertificateNo(String certificateNo) {
        this.mCertificateNo = certificateNo;
        TextViewBindingAdapter.setText(this.certificateNoInput, certificateNo);
    }

    public String getCertificateNo() {
        return mCertificateNo;
    }

    public void setContacts(String contacts) {
        this.mContacts = contacts;
        TextViewBindingAdapter.setText(this.contactsInput, contacts);
    }

    public String getContacts() {
        return mContacts;
    }

    public void setLocation(String location) {
        this.mLocation = location;
        TextViewBindingAdapter.setText(this.locationInput, location);
    }

    public String getLocation() {
        return mLocation;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
        TextViewBindingAdapter.setText(this.mobileInput, mobile);
    }

    public String getMobile() {
        return mMobile;
    }

    public void setName(String name) {
        this.mName = name;
        TextViewBindingAdapter.setText(this.nameInput, name);
    }

    public String getName() {
        return mName;
    }

    /**
     * Region has no watcher, so this setter is the only path that changes mRegion.
     */
    public void setRegion(String region) {
        this.mRegion = region;
        TextViewBindingAdapter.setText(this.regionText, region);
    }

    public String getRegion() {
        return mRegion;
    }

    public void setVerifyCode(String verifyCode) {
        this.mVerifyCode = verifyCode;
        TextViewBindingAdapter.setText(this.verifyCodeInput, verifyCode);
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    public void setCertificateChanged(boolean certificateChanged) {
        this.mCertificateChanged = certificateChanged;
    }

    public boolean isCertificateChanged() {
        return mCertificateChanged;
    }

    /**
     * Listeners read mActivity at tap time, so calling this again swaps the target, and passing
     * null makes every click do nothing.
     */
    public void setActivity(OrganRenameActivity activity) {
        this.mActivity = activity;
    }

    public void setOrganType(int organType) {
        this.mOrganType = organType;
    }

    /**
     * Writes the title into nameInput and into mName, so getName returns the title until the user
     * edits the name field or setName runs.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.nameInput, title);
        this.mName = title;
    }

    /**
     * Routes a BR id to its setter and returns true, or returns false for an id this layout does
     * not declare. A value of the wrong type throws ClassCastException, and a null Boolean or
     * Integer is unboxed by safeUnbox to false or 0.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.address == variableId) {
            setAddress((String) variable);
        } else if (BR.certificateNo == variableId) {
            setCertificateNo((String) variable);
        } else if (BR.contacts == variableId) {
            setContacts((String) variable);
        } else if (BR.location == variableId) {
            setLocation((String) variable);
        } else if (BR.mobile == variableId) {
            setMobile((String) variable);
        } else if (BR.name == variableId) {
            setName((String) variable);
        } else if (BR.region == variableId) {
            setRegion((String) variable);
        } else if (BR.verifyCode == variableId) {
            setVerifyCode((String) variable);
        } else if (BR.certificateChanged == variableId) {
            // For example, setVariable(BR.certificateChanged, null) stores false instead of
            // throwing on unboxing.
            setCertificateChanged(safeUnbox((Boolean) variable));
        } else if (BR.activity == variableId) {
            setActivity((OrganRenameActivity) variable);
        } else if (BR.organType == variableId) {
            setOrganType(safeUnbox((Integer) variable));
        } else if (BR.title == variableId) {
            setTitle((String) variable);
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
     * No observable is ever registered, since the local field count is zero, so there is never a
     * change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns false because the setters never queue work for a later pass.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Left empty because there is no dirty state to reset; the views already hold the last values
     * set.
     */
    @Override
    public void invalidateAll() {
    }
}

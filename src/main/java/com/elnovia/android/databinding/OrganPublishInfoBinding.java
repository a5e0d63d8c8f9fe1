/*
 * Binds the organ information form. Eight string values (address, area code, certificate number,
 * description, email, location, phone and region) each pair a setter that writes into a view with
 * a getter that reads the stored field. All except region are also updated from their edit by a
 * text watcher as the user types, so the getters reflect current input. The constructor caches the
 * views, installs seven watchers, and forwards taps on photo slots, upload texts, the region text
 * and the submit button to the activity. Region is shown in a TextView and changes only through
 * setRegion or setVariable.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.OrganPublishInfoActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * Binding for layout/activity_organ_publish_info.xml: the views its callers read and the variables they set.
 */
public class OrganPublishInfoBinding extends ViewDataBinding {
    /**
     * Public views can be read or filled directly by the owner, such as images, hints, lists and
     * counters. The private edits are reached only through the string setters and getters.
     */
    public final BackTitleTopbar titleBar;
    public final ImageView licenseImage;
    public final TextView licenseHint;
    public final TextView licenseUploadText;
    public final ImageView idFrontImage;
    public final TextView idFrontText;
    public final ImageView idBackImage;
    public final TextView idBackText;
    public final ImageView idFrontImage2;
    public final TextView idFrontText2;
    public final ImageView idBackImage2;
    public final TextView idBackText2;
    public final ImageView thumbImage;
    public final TextView thumbUploadText;
    public final EditText locationEdit;
    /**
     * searchList and pictureList are only looked up here. No adapter or layout manager is attached
     * by this binding.
     */
    public final RecyclerView searchList;
    public final ImageView mapImage;
    public final EditText addressEdit;
    public final TextView addressCount;
    public final RecyclerView pictureList;
    public final TextView submitButton;
    /**
     * Private because each has a matching mirrored field and setter below. regionText is a plain
     * TextView with no watcher.
     */
    private final EditText certificateNoEdit;
    private final TextView regionText;
    private final EditText areaCodeEdit;
    private final EditText phoneEdit;
    private final EditText emailEdit;
    private final EditText descriptionEdit;

    /**
     * Each string field mirrors one view. The seven edit-backed fields are refreshed by watchers
     * on every text change, while mRegion holds exactly what was last passed to setRegion.
     */
    private String mAddress;
    private String mAreaCode;
    private String mCertificateNo;
    private String mDescription;
    private String mEmail;
    private String mLocation;
    private String mPhone;
    private String mRegion;
    /**
     * Target of all click listeners. While it is null, taps are ignored without an exception.
     */
    private OrganPublishInfoActivity mActivity;
    private int mPublishType;

    public OrganPublishInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.licenseImage = root.findViewById(R.id.license_image);
        this.licenseHint = root.findViewById(R.id.license_hint);
        this.licenseUploadText = root.findViewById(R.id.license_upload_text);
        this.idFrontImage = root.findViewById(R.id.id_front_image);
        this.idFrontText = root.findViewById(R.id.id_front_text);
        this.idBackImage = root.findViewById(R.id.id_back_image);
        this.idBackText = root.findViewById(R.id.id_back_text);
        this.idFrontImage2 = root.findViewById(R.id.id_front_image2);
        this.idFrontText2 = root.findViewById(R.id.id_front_text2);
        this.idBackImage2 = root.findViewById(R.id.id_back_image2);
        this.idBackText2 = root.findViewById(R.id.id_back_text2);
        this.thumbImage = root.findViewById(R.id.thumb_image);
        this.thumbUploadText = root.findViewById(R.id.thumb_upload_text);
        this.locationEdit = root.findViewById(R.id.location_edit);
        this.searchList = root.findViewById(R.id.search_list);
        this.mapImage = root.findViewById(R.id.map_image);
        this.addressEdit = root.findViewById(R.id.address_edit);
        this.addressCount = root.findViewById(R.id.address_count);
        this.pictureList = root.findViewById(R.id.picture_list);
        this.submitButton = root.findViewById(R.id.submit_button);
        this.certificateNoEdit = root.findViewById(R.id.certificate_no_edit);
        this.regionText = root.findViewById(R.id.region_text);
        this.areaCodeEdit = root.findViewById(R.id.area_code_edit);
        this.phoneEdit = root.findViewById(R.id.phone_edit);
        this.emailEdit = root.findViewById(R.id.email_edit);
        this.descriptionEdit = root.findViewById(R.id.description_edit);
        // Each watcher passes only the after-change listener, which rereads the full text of its
        // own edit and writes only its own field. Their installation order therefore has no
        // effect. Programmatic setText also fires them.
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
        TextViewBindingAdapter.setTextWatcher(this.certificateNoEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                mCertificateNo = TextViewBindingAdapter.getTextString(certificateNoEdit);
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
        // Image views trigger preview and their upload texts trigger photo capture. Each pair maps
        // to one preview method and one capture method on the activity.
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
        // The second ID pair, with suffix 2, calls the same previewIdFront, takeIdFrontPhoto,
        // previewIdBack and takeIdBackPhoto as the first pair. Both pairs reach identical activity
        // code.
        this.idFrontImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewIdFront();
            }
        });
        this.idFrontText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeIdFrontPhoto();
            }
        });
        this.idBackImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewIdBack();
            }
        });
        this.idBackText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeIdBackPhoto();
            }
        });
        // The thumbnail slot follows the same preview-versus-capture split, using its own two
        // activity methods.
        this.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.previewThumb();
            }
        });
        this.thumbUploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.takeThumbPhoto();
            }
        });
        // region_text is fetched again by id and is the same view held in regionText. Tapping it
        // calls showCityPicker, and since it has no watcher its text changes only through
        // setRegion.
        root.findViewById(R.id.region_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showCityPicker();
            }
        });
        // submitOrgan takes no arguments. The form values it may need are exposed through this
        // binding's getters, and the binding itself checks none of them before the call.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.submitOrgan();
            }
        });
        setRootTag(root);
    }

    /**
     * Stores the value first, then sets the edit, whose watcher rewrites mAddress from the view.
     * For example, setAddress(null) on an edit holding text clears it, and getAddress then returns
     * an empty string rather than null.
     */
    public void setAddress(String address) {
        this.mAddress = address;
        TextViewBindingAdapter.setText(this.addressEdit, address);
    }

    /**
     * Returns the last typed text, or the last set value if nothing was typed since.
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * Same store-then-set pattern. The watcher on areaCodeEdit keeps mAreaCode equal to the
     * visible text afterwards.
     */
    public void setAreaCode(String areaCode) {
        this.mAreaCode = areaCode;
        TextViewBindingAdapter.setText(this.areaCodeEdit, areaCode);
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    /**
     * Same pattern for the certificate number. An equal string is skipped by setText, so the
     * watcher does not fire and the field keeps the passed value.
     */
    public void setCertificateNo(String certificateNo) {
        this.mCertificateNo = certificateNo;
        TextViewBindingAdapter.setText(this.certificateNoEdit, certificateNo);
    }

    public String getCertificateNo() {
        return mCertificateNo;
    }

    /**
     * Same pattern for the description edit, mirrored into mDescription by its watcher.
     */
    public void setDescription(String description) {
        this.mDescription = description;
        TextViewBindingAdapter.setText(this.descriptionEdit, description);
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Same pattern for email. No format check is applied here, and any string, including null, is
     * accepted.
     */
    public void setEmail(String email) {
        this.mEmail = email;
        TextViewBindingAdapter.setText(this.emailEdit, email);
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Sets the location edit's text. Because locationEdit is also public, text changed directly
     * through that field still reaches mLocation through the watcher.
     */
    public void setLocation(String location) {
        this.mLocation = location;
        TextViewBindingAdapter.setText(this.locationEdit, location);
    }

    public String getLocation() {
        return mLocation;
    }

    /**
     * Same pattern for the phone edit. The area code is kept in a separate field, so callers
     * combine the two themselves.
     */
    public void setPhone(String phone) {
        this.mPhone = phone;
        TextViewBindingAdapter.setText(this.phoneEdit, phone);
    }

    public String getPhone() {
        return mPhone;
    }

    /**
     * Regions have no watcher, so mRegion is exactly the value passed, null included. The TextView
     * shows empty text when given null.
     */
    public void setRegion(String region) {
        this.mRegion = region;
        TextViewBindingAdapter.setText(this.regionText, region);
    }

    public String getRegion() {
        return mRegion;
    }

    public void setActivity(OrganPublishInfoActivity activity) {
        this.mActivity = activity;
    }

    public void setPublishType(int publishType) {
        this.mPublishType = publishType;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ten ids are accepted, each routed to its setter, and false is returned for any other id.
        // Strings are cast directly, so null reaches the setter and a non-String throws
        // ClassCastException.
        if (BR.address == variableId) {
            setAddress((String) variable);
        } else if (BR.areaCode == variableId) {
            setAreaCode((String) variable);
        } else if (BR.certificateNo == variableId) {
            setCertificateNo((String) variable);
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
        } else if (BR.activity == variableId) {
            setActivity((OrganPublishInfoActivity) variable);
        } else if (BR.publishType == variableId) {
            // safeUnbox maps a null Integer to 0 before it is stored.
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
        // No observable fields were registered, because the constructor passes 0. There is never a
        // field change to process.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Every setter writes its views immediately, so executePendingBindings always finds
        // nothing to do.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

/*
 * Holds the views of the ID login screen, found once by id in the constructor, and sends taps on
 * seven of them to the LoginIdActivity given through setActivity or setVariable. Each click
 * handler reads the activity field when the tap happens, so the activity can be set after
 * construction, and a tap before then is ignored. No variable drives any view state, so the
 * binding hooks for observation and deferred updates have no work, and callers change the views
 * directly through the public fields.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.LoginIdActivity;
import com.elnovia.android.ui.LoginLoadingView;

/**
 * Binding for layout/activity_login_id.xml: the views its callers read and the variables they set.
 */
public class LoginIdBinding extends ViewDataBinding {
    public final LinearLayout topBar;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView inputIcon;
    public final TextView inputLabel;
    public final EditText inputEdit;
    public final ImageView clearButton;
    public final TextView submitButton;
    public final TextView switchModeText;
    public final ImageView agreeCheck;
    public final TextView protocolText;
    public final TextView privacyText;
    public final LoginLoadingView loadingView;
    private final LinearLayout inputRow;
    private final LinearLayout agreementRow;

    /**
     * Every click handler uses this field. It stays null until setActivity runs, and each handler
     * checks for null, so a tap with no activity set does nothing.
     */
    private LoginIdActivity mActivity;

    public LoginIdBinding(DataBindingComponent bindingComponent, View root) {
        // The trailing 0 tells the base class that no observable fields are tracked, which fits
        // onFieldChange never reporting a change.
        super(bindingComponent, root, 0);
        this.topBar = root.findViewById(R.id.top_bar);
        this.titleText = root.findViewById(R.id.title_text);
        this.subtitleText = root.findViewById(R.id.subtitle_text);
        this.inputIcon = root.findViewById(R.id.input_icon);
        this.inputLabel = root.findViewById(R.id.input_label);
        this.inputEdit = root.findViewById(R.id.input_edit);
        this.clearButton = root.findViewById(R.id.clear_button);
        this.submitButton = root.findViewById(R.id.submit_button);
        this.switchModeText = root.findViewById(R.id.switch_mode_text);
        this.agreeCheck = root.findViewById(R.id.agree_check);
        this.protocolText = root.findViewById(R.id.protocol_text);
        this.privacyText = root.findViewById(R.id.privacy_text);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.inputRow = root.findViewById(R.id.input_row);
        this.agreementRow = root.findViewById(R.id.agreement_row);
        // The back view gets a listener here but is not kept in a field. If the layout lacks
        // go_back, findViewById returns null and construction throws a NullPointerException. The
        // same holds for each listener target below.
        root.findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.goBack();
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clearInput();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.submit();
            }
        });
        this.switchModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.toggleRegisterMode();
            }
        });
        this.agreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.toggleAgreement();
            }
        });
        this.protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openUserAgreement();
            }
        });
        this.privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPrivacyPolicy();
            }
        });
        // Tags the root view with this binding so the data binding library can find the binding
        // again from the view, for example through DataBindingUtil.getBinding.
        setRootTag(root);
    }

    public void setActivity(LoginIdActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the activity variable is recognised; any other id returns false, so the caller can
        // tell it was not applied. Passing a value for this id that is not a LoginIdActivity
        // throws ClassCastException at the cast.
        if (BR.activity == variableId) {
            setActivity((LoginIdActivity) variable);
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
        // Always false, because the setters apply their values at once, so executePendingBindings
        // has nothing to flush.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

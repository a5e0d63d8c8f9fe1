/*
 * Connects the views of an account-and-password login form to a LoginByNameActivity. The
 * constructor resolves thirteen views, attaches eight click listeners that call the activity, and
 * tags the root. Listeners look up mActivity on each click, so setting the activity later takes
 * effect at once and clicks before then are ignored. Only the activity variable is accepted.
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
import com.elnovia.android.activity.LoginByNameActivity;
import com.elnovia.android.ui.LoginLoadingView;

/**
 * Binding for layout/activity_login_name.xml: the views its callers read and the variables they set.
 */
public class LoginByNameBinding extends ViewDataBinding {
    /**
     * Final fields set once by id; any of them is null if the root lacks that id.
     */
    public final LinearLayout rootLayout;
    public final EditText accountInput;
    public final ImageView clearAccountIcon;
    public final EditText passwordInput;
    public final ImageView clearPasswordIcon;
    public final TextView loginButton;
    public final ImageView agreementCheckbox;
    public final TextView userAgreementText;
    public final TextView privacyPolicyText;
    public final LoginLoadingView loadingView;
    private final LinearLayout accountRow;
    private final LinearLayout passwordRow;
    private final LinearLayout agreementRow;

    /**
     * Shared by all eight listeners and read on every click; null makes a click a no-op.
     */
    private LoginByNameActivity mActivity;

    public LoginByNameBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootLayout = root.findViewById(R.id.root_layout);
        this.accountInput = root.findViewById(R.id.account_input);
        this.clearAccountIcon = root.findViewById(R.id.clear_account_icon);
        this.passwordInput = root.findViewById(R.id.password_input);
        this.clearPasswordIcon = root.findViewById(R.id.clear_password_icon);
        this.loginButton = root.findViewById(R.id.login_button);
        this.agreementCheckbox = root.findViewById(R.id.agreement_checkbox);
        this.userAgreementText = root.findViewById(R.id.user_agreement_text);
        this.privacyPolicyText = root.findViewById(R.id.privacy_policy_text);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.accountRow = root.findViewById(R.id.account_row);
        this.passwordRow = root.findViewById(R.id.password_row);
        this.agreementRow = root.findViewById(R.id.agreement_row);
        // go_back and forget_password get no field; they are found only to attach listeners, and a
        // missing id throws during construction.
        root.findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.goBack();
            }
        });
        root.findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.goForgetPassword();
            }
        });
        // Each clear icon has its own handler, clearAccount or clearPassword.
        this.clearAccountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clearAccount();
            }
        });
        this.clearPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clearPassword();
            }
        });
        // The login tap is forwarded without reading the inputs here.
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onLoginClick();
            }
        });
        // agreementCheckbox is an ImageView with no checked state of its own; taps are only
        // reported to toggleAgreement.
        this.agreementCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.toggleAgreement();
            }
        });
        this.userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openUserAgreement();
            }
        });
        this.privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPrivacyPolicy();
            }
        });
        // Tagging comes after every lookup and listener, so a binding found from the root is fully
        // set up.
        setRootTag(root);
    }

    /**
     * Only stores the reference; no view changes, and null disables all eight listeners.
     */
    public void setActivity(LoginByNameActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for the activity id after the cast, which throws ClassCastException for a
        // value of another type; other ids return false.
        if (BR.activity == variableId) {
            setActivity((LoginByNameActivity) variable);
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
        // Zero observable local fields were passed to the superclass, so no change is ever
        // reported.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because setActivity applies nothing to the views.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

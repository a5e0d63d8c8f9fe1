/*
 * Finds the password login screen's views by id and routes eight click targets to the activity
 * held in mActivity. They cover closing, clearing the account or password field, toggling the
 * agreement, opening the user agreement or privacy policy, logging in and recovering a password.
 * The binding keeps no copy of what is typed, so callers read accountEdit and passwordEdit
 * directly. Until an activity is set through setActivity or setVariable, every click is ignored.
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
import com.elnovia.android.activity.LoginPasswordActivity;
import com.elnovia.android.ui.LoginLoadingView;

/**
 * Binding for layout/activity_login_password.xml: the views its callers read and the variables they set.
 */
public class ActivityLoginPasswordBinding extends ViewDataBinding {
    public final LinearLayout titleBar;
    public final EditText accountEdit;
    public final ImageView accountClear;
    public final EditText passwordEdit;
    public final ImageView passwordClear;
    public final ImageView agreementCheck;
    public final TextView userAgreementText;
    public final TextView privacyPolicyText;
    public final TextView loginButton;
    public final LoginLoadingView loadingView;

    private LoginPasswordActivity mActivity;

    /**
     * Fields are assigned before any listener is attached because six of the listeners are set on
     * those fields. The close and forget-password views are looked up only for their listeners. A
     * missing id for any click target throws a NullPointerException here.
     */
    public ActivityLoginPasswordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.accountEdit = root.findViewById(R.id.account_edit);
        this.accountClear = root.findViewById(R.id.account_clear);
        this.passwordEdit = root.findViewById(R.id.password_edit);
        this.passwordClear = root.findViewById(R.id.password_clear);
        this.agreementCheck = root.findViewById(R.id.agreement_check);
        this.userAgreementText = root.findViewById(R.id.user_agreement_text);
        this.privacyPolicyText = root.findViewById(R.id.privacy_policy_text);
        this.loginButton = root.findViewById(R.id.login_button);
        this.loadingView = root.findViewById(R.id.loading_view);
        root.findViewById(R.id.close_with_anim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.closeWithAnim();
            }
        });
        this.accountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clearAccount();
            }
        });
        this.passwordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clearPassword();
            }
        });
        // agreementCheck is an ImageView with no checked state of its own in this class, so each
        // tap only calls toggleAgreement.
        this.agreementCheck.setOnClickListener(new View.OnClickListener() {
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
        // Each tap on loginButton calls login while an activity is attached. Nothing in this class
        // changes on a click.
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.login();
            }
        });
        root.findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.forgetPassword();
            }
        });
        setRootTag(root);
    }

    public void setActivity(LoginPasswordActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The variable is cast to LoginPasswordActivity, so a wrong type throws
        // ClassCastException. Null is accepted and leaves every listener without a target.
        if (BR.activity == variableId) {
            setActivity((LoginPasswordActivity) variable);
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
        // Returns false because the constructor registered zero observable fields, so the
        // framework never has a local field to report.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // While this returns false, executePendingBindings returns before calling executeBindings.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

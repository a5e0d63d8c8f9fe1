/*
 * Joins the views of a login screen to a LoginActivityV1. The constructor finds twenty-five views,
 * attaches thirteen click listeners that each forward to one activity method, and tags the root.
 * Every listener reads mActivity when clicked, so the activity can be supplied through setActivity
 * or setVariable after construction, and clicks made while it is null are dropped. No setter
 * changes a view, so the deferred-binding hooks have nothing to do.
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
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.ui.LoginLoadingView;
import com.lihang.ShadowLayout;

/**
 * Binding for layout/activity_login.xml: the views its callers read and the variables they set.
 */
public class LoginBinding extends ViewDataBinding {
    /**
     * Public final fields resolved once by id; a field is null if the root has no matching view,
     * and code reading it must allow for that.
     */
    public final LinearLayout rootLayout;
    public final ImageView logoImage;
    public final EditText phoneInput;
    public final ImageView clearPhoneButton;
    public final ShadowLayout sendCodeButton;
    public final TextView oneTapButton;
    public final ImageView agreementCheckBox;
    public final TextView userAgreementButton;
    public final TextView privacyButton;
    public final LinearLayout passwordEntry;
    public final TextView passwordLoginButton;
    public final LinearLayout idEntry;
    public final TextView idLoginButton;
    public final LinearLayout nameEntry;
    public final TextView nameLoginButton;
    public final LinearLayout qqEntry;
    public final TextView qqButton;
    public final LinearLayout weiboEntry;
    public final TextView weiboButton;
    public final LoginLoadingView loadingView;
    private final LinearLayout phoneRow;
    private final TextView sendCodeText;
    private final LinearLayout agreementRow;
    private final LinearLayout entryRow;
    private final LinearLayout thirdRow;

    /**
     * Receiver of every click wired in the constructor; null until set, and a null receiver makes
     * each click a no-op.
     */
    private LoginActivityV1 mActivity;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        // The third superclass argument, zero, is the number of observable local fields.
        super(bindingComponent, root, 0);
        this.rootLayout = root.findViewById(R.id.root_layout);
        this.logoImage = root.findViewById(R.id.logo_image);
        this.phoneInput = root.findViewById(R.id.phone_input);
        this.clearPhoneButton = root.findViewById(R.id.clear_phone_button);
        this.sendCodeButton = root.findViewById(R.id.send_code_button);
        this.oneTapButton = root.findViewById(R.id.one_tap_button);
        this.agreementCheckBox = root.findViewById(R.id.agreement_check_box);
        this.userAgreementButton = root.findViewById(R.id.user_agreement_button);
        this.privacyButton = root.findViewById(R.id.privacy_button);
        this.passwordEntry = root.findViewById(R.id.password_entry);
        this.passwordLoginButton = root.findViewById(R.id.password_login_button);
        this.idEntry = root.findViewById(R.id.id_entry);
        this.idLoginButton = root.findViewById(R.id.id_login_button);
        this.nameEntry = root.findViewById(R.id.name_entry);
        this.nameLoginButton = root.findViewById(R.id.name_login_button);
        this.qqEntry = root.findViewById(R.id.qq_entry);
        this.qqButton = root.findViewById(R.id.qq_button);
        this.weiboEntry = root.findViewById(R.id.weibo_entry);
        this.weiboButton = root.findViewById(R.id.weibo_button);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.phoneRow = root.findViewById(R.id.phone_row);
        this.sendCodeText = root.findViewById(R.id.send_code_text);
        this.agreementRow = root.findViewById(R.id.agreement_row);
        this.entryRow = root.findViewById(R.id.entry_row);
        this.thirdRow = root.findViewById(R.id.third_row);
        // back_button and wechat_login are looked up just for their listeners; a missing id makes
        // setOnClickListener throw, failing construction.
        root.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onBackClick();
            }
        });
        root.findViewById(R.id.wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onWechatLoginClick();
            }
        });
        // The remaining listeners are attached through the fields, which is why all lookups come
        // first: a final field must be assigned before it can be read.
        this.clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clearPhoneInput();
            }
        });
        // sendCodeButton is a ShadowLayout, a container rather than a TextView, and the listener
        // sits on that container.
        this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onSendCodeClick();
            }
        });
        this.oneTapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onOneTapLoginClick();
            }
        });
        // The checkbox is an ImageView, which has no checked state of its own; each tap is only
        // reported to onAgreementToggle.
        this.agreementCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onAgreementToggle();
            }
        });
        this.userAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onUserAgreementClick();
            }
        });
        this.privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onPrivacyClick();
            }
        });
        // Each entry has a LinearLayout field and a TextView button; only the button gets a
        // listener here.
        this.passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onPasswordLoginClick();
            }
        });
        this.idLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onIdLoginClick();
            }
        });
        this.nameLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onNameLoginClick();
            }
        });
        this.qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onQqLoginClick();
            }
        });
        this.weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onWeiboLoginClick();
            }
        });
        // Tags the root once the binding holds every view and listener, so lookups from the root
        // find a complete binding.
        setRootTag(root);
    }

    /**
     * Only stores the reference; it touches no view, and null returns all thirteen listeners to
     * doing nothing.
     */
    public void setActivity(LoginActivityV1 activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts only the activity id, returning true after the cast; any other id returns false.
        // A value that is not a LoginActivityV1 throws ClassCastException.
        if (BR.activity == variableId) {
            setActivity((LoginActivityV1) variable);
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
        // Nothing is observed because zero local fields were passed to the superclass.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false; setActivity leaves no pending view work.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

/*
 * Holds the views of the SMS code screen and forwards three taps to an SmsCodeActivity: exiting
 * with an animation, requesting the code again through initCaptcha, and opening the no-code help.
 * The constructor finds each view once by id. The listeners read the activity only when tapped, so
 * the activity can be set after construction, and taps made before then are ignored.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.SmsCodeActivity;
import com.elnovia.android.ui.LoginLoadingView;
import com.elnovia.android.ui.VerificationCodeView;
import com.lihang.ShadowLayout;

/**
 * Binding for layout/activity_sms_code.xml: the views its callers read and the variables they set.
 */
public class ActivitySmsCodeBinding extends ViewDataBinding {
    public final LinearLayout headerLayout;
    public final TextView tipText;
    public final VerificationCodeView codeView;
    public final TextView errorText;
    public final ShadowLayout resendLayout;
    public final TextView resendText;
    public final TextView noCodeText;
    public final LoginLoadingView loadingView;

    /**
     * Every listener reads this field on each click, and it stays null until setActivity runs.
     */
    private SmsCodeActivity mActivity;

    public ActivitySmsCodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.headerLayout = root.findViewById(R.id.header_layout);
        this.tipText = root.findViewById(R.id.tip_text);
        this.codeView = root.findViewById(R.id.code_view);
        this.errorText = root.findViewById(R.id.error_text);
        this.resendLayout = root.findViewById(R.id.resend_layout);
        this.resendText = root.findViewById(R.id.resend_text);
        this.noCodeText = root.findViewById(R.id.no_code_text);
        this.loadingView = root.findViewById(R.id.loading_view);
        // The exit view is wired here but not stored, and a tap on it calls exitWithAnimation() on
        // the activity.
        root.findViewById(R.id.exit_with_animation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.exitWithAnimation();
            }
        });
        // The resend container, rather than resendText, takes the tap, and the tap starts
        // initCaptcha() on the activity.
        this.resendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.initCaptcha();
            }
        });
        // The no-code text forwards its tap to openNoCodeHelp().
        this.noCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openNoCodeHelp();
            }
        });
        // Tags the root view with this binding once all lookups and listeners are done.
        setRootTag(root);
    }

    public void setActivity(SmsCodeActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.activity applies here. A value that is not an SmsCodeActivity throws
        // ClassCastException, and any other id returns false.
        if (BR.activity == variableId) {
            setActivity((SmsCodeActivity) variable);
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

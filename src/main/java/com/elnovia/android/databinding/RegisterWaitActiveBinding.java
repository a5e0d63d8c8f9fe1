/*
 * Holds the views of a post-registration screen with email, mailbox, resend and help controls, and
 * forwards clicks to a RegisterWaitActiveActivity. Five controls get listeners in the constructor:
 * exit, close, open-mailbox, resend and help. Each listener looks up mActivity only when clicked,
 * so nothing happens until setActivity or setVariable supplies the activity.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.RegisterWaitActiveActivity;
import com.elnovia.android.ui.LoginLoadingView;
import com.lihang.ShadowLayout;

/**
 * Binding for layout/activity_register_wait_active.xml: the views its callers read and the variables they set.
 */
public class RegisterWaitActiveBinding extends ViewDataBinding {
    public final LinearLayout titleBar;
    public final TextView tvEmailTip;
    public final TextView btnOpenMailbox;
    /**
     * The resend click listener is attached to this container, not to tvResend.
     */
    public final ShadowLayout layoutResend;
    public final TextView tvResend;
    public final TextView btnHelp;
    public final LoginLoadingView loadingView;

    /**
     * This field is read at click time by all five listeners, and a null value makes each click a
     * no-op.
     */
    private RegisterWaitActiveActivity mActivity;

    public RegisterWaitActiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.tvEmailTip = root.findViewById(R.id.tv_email_tip);
        this.btnOpenMailbox = root.findViewById(R.id.btn_open_mailbox);
        this.layoutResend = root.findViewById(R.id.layout_resend);
        this.tvResend = root.findViewById(R.id.tv_resend);
        this.btnHelp = root.findViewById(R.id.btn_help);
        this.loadingView = root.findViewById(R.id.loading_view);
        // exit_with_animation and close_page are found only to attach listeners, and callers
        // cannot reach them through this binding.
        root.findViewById(R.id.exit_with_animation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.exitWithAnimation();
            }
        });
        root.findViewById(R.id.close_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.closePage();
            }
        });
        this.btnOpenMailbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openMailbox();
            }
        });
        this.layoutResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.resendEmail();
            }
        });
        this.btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openHelpPage();
            }
        });
        // Lets the data binding library map the root view back to this binding.
        setRootTag(root);
    }

    public void setActivity(RegisterWaitActiveActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.activity is the only id handled, and a value of the wrong type under it throws
        // ClassCastException. Every other id yields false.
        if (BR.activity == variableId) {
            setActivity((RegisterWaitActiveActivity) variable);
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
        // No observable fields are registered because the count passed to super is 0, so this has
        // nothing to react to.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // executePendingBindings never has work to do for this binding.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

/*
 * Holds the registration form's views and forwards clicks to a RegisterInfoActivity. The
 * constructor looks up each view once by id. It attaches listeners to the exit control, the three
 * clear icons and the register button, and each listener sends its click to the activity. Each
 * listener reads mActivity when the click happens, so the activity can be set, replaced or cleared
 * at any time after construction. No value is bound into any view, so the refresh methods have no
 * work.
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
import com.elnovia.android.activity.RegisterInfoActivity;
import com.elnovia.android.ui.LoginLoadingView;

/**
 * Binding for layout/activity_register_info.xml: the views its callers read and the variables they set.
 */
public class RegisterInfoBinding extends ViewDataBinding {
    /**
     * Each public field holds what findViewById returned in the constructor and is never
     * reassigned, so a missing id in the layout leaves that field null.
     */
    public final LinearLayout titleBar;
    public final TextView tvTip;
    public final EditText etUsername;
    public final ImageView ivClearUsername;
    public final EditText etPassword;
    public final ImageView ivClearPassword;
    public final EditText etPasswordConfirm;
    public final ImageView ivClearPasswordConfirm;
    public final TextView btnRegister;
    public final LoginLoadingView loadingView;
    private final LinearLayout usernameRow;
    private final LinearLayout passwordRow;
    private final LinearLayout passwordConfirmRow;

    /**
     * Every click listener in this binding targets this field; while it is null, every click on
     * these controls is ignored.
     */
    private RegisterInfoActivity mActivity;

    public RegisterInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observable local fields, so the base class watches nothing for
        // this binding.
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.tvTip = root.findViewById(R.id.tv_tip);
        this.etUsername = root.findViewById(R.id.et_username);
        this.ivClearUsername = root.findViewById(R.id.iv_clear_username);
        this.etPassword = root.findViewById(R.id.et_password);
        this.ivClearPassword = root.findViewById(R.id.iv_clear_password);
        this.etPasswordConfirm = root.findViewById(R.id.et_password_confirm);
        this.ivClearPasswordConfirm = root.findViewById(R.id.iv_clear_password_confirm);
        this.btnRegister = root.findViewById(R.id.btn_register);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.usernameRow = root.findViewById(R.id.username_row);
        this.passwordRow = root.findViewById(R.id.password_row);
        this.passwordConfirmRow = root.findViewById(R.id.password_confirm_row);
        // The exit control is found only to receive its listener and is not kept as a field.
        root.findViewById(R.id.exit_with_animation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.exitWithAnimation();
            }
        });
        this.ivClearUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clearUsername();
            }
        });
        this.ivClearPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clearPassword();
            }
        });
        this.ivClearPasswordConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clearPasswordConfirm();
            }
        });
        this.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.submitRegister();
            }
        });
        // Tags the root view with this binding so the data binding library can return this binding
        // when given that view.
        setRootTag(root);
    }

    public void setActivity(RegisterInfoActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.activity is accepted, and a value of another type under that id fails the cast
        // with ClassCastException. Any other id returns false, which tells the caller that the
        // variable is not part of this layout.
        if (BR.activity == variableId) {
            setActivity((RegisterInfoActivity) variable);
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
        // Always false, because no fields are observed and so no change can arrive that needs a
        // rebind.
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

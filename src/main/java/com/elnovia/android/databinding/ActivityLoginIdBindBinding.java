/*
 * Resolves the id-binding login screen's views by id and wires four click targets to the activity
 * in mActivity: closing, clearing the input, submitting and switching the bind mode. No value is
 * pushed into views here, so callers fill and style the screen themselves through the exposed
 * fields. An activity must be attached through setActivity or setVariable before any click has an
 * effect.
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
import com.elnovia.android.activity.LoginIdBindActivity;
import com.elnovia.android.ui.LoginLoadingView;

/**
 * Binding for layout/activity_login_id_bind.xml: the views its callers read and the variables they set.
 */
public class ActivityLoginIdBindBinding extends ViewDataBinding {
    public final LinearLayout titleBar;
    public final TextView titleText;
    public final TextView bindTip;
    public final ImageView inputIcon;
    public final TextView inputLabel;
    public final EditText inputEdit;
    public final ImageView inputClear;
    public final LinearLayout nextButton;
    public final TextView nextText;
    public final LoginLoadingView loadingView;

    private LoginIdBindActivity mActivity;

    /**
     * The close and switch-mode views are looked up only to attach listeners and are not kept. If
     * either id is missing from the layout, the constructor throws a NullPointerException.
     */
    public ActivityLoginIdBindBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.titleText = root.findViewById(R.id.title_text);
        this.bindTip = root.findViewById(R.id.bind_tip);
        this.inputIcon = root.findViewById(R.id.input_icon);
        this.inputLabel = root.findViewById(R.id.input_label);
        this.inputEdit = root.findViewById(R.id.input_edit);
        this.inputClear = root.findViewById(R.id.input_clear);
        this.nextButton = root.findViewById(R.id.next_button);
        this.nextText = root.findViewById(R.id.next_text);
        this.loadingView = root.findViewById(R.id.loading_view);
        root.findViewById(R.id.close_with_anim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.closeWithAnim();
            }
        });
        // inputClear and nextButton reuse the fields found above, so both must also be present in
        // the layout.
        this.inputClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the null check runs at click time, taps made before an activity is
                // attached are dropped rather than queued.
                if (mActivity != null) mActivity.clearInput();
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.submit();
            }
        });
        root.findViewById(R.id.switch_bind_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.switchBindMode();
            }
        });
        setRootTag(root);
    }

    /**
     * Replaces the click target for all four listeners; passing null disables them.
     */
    public void setActivity(LoginIdBindActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for BR.activity, which tells the data binding framework that the
        // variable was used. Any other id returns false and changes nothing.
        if (BR.activity == variableId) {
            setActivity((LoginIdBindActivity) variable);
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

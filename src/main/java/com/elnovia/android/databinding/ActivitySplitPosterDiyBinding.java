/*
 * Exposes the banner and QR-code views of the DIY poster screen and routes a tap on open_info to
 * the bound SplitPosterDiyActivity. The activity is the only variable: setVariable accepts just
 * BR.activity, and until the activity is set the tap is ignored.
 */
package com.elnovia.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.SplitPosterDiyActivity;
import com.elnovia.android.ui.poster.SplitPosterDiyQrcodeDiyView;
import com.stx.xhb.androidx.XBanner;

/**
 * Binding for layout/activity_split_poster_diy.xml: the views its callers read and the variables they set.
 */
public class ActivitySplitPosterDiyBinding extends ViewDataBinding {
    public final XBanner banner;
    public final SplitPosterDiyQrcodeDiyView qrcodeView;

    private SplitPosterDiyActivity mActivity;

    public ActivitySplitPosterDiyBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means there are no observable fields, so the base class watches nothing here.
        super(bindingComponent, root, 0);
        this.banner = root.findViewById(R.id.banner);
        this.qrcodeView = root.findViewById(R.id.qrcode_view);
        // open_info is looked up only to attach this listener. It must exist in the layout, or
        // construction throws NullPointerException.
        root.findViewById(R.id.open_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openInfo();
            }
        });
        setRootTag(root);
    }

    public void setActivity(SplitPosterDiyActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((SplitPosterDiyActivity) variable);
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

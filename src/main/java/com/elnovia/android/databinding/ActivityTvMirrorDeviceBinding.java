/*
 * Exposes the layout's status text, loading view, device list, empty view and web view to callers,
 * and forwards back-button clicks to the activity given by setActivity or setVariable. The click
 * listener is attached once and reads the activity field at click time, so the activity can be set
 * or replaced later without registering again.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.TvMirrorDeviceActivity;
import com.elnovia.android.ui.LoginLoadingView;
import com.elnovia.android.ui.webview.DyanWebView;

/**
 * Binding for layout/activity_tv_mirror_device.xml: the views its callers read and the variables they set.
 */
public class ActivityTvMirrorDeviceBinding extends ViewDataBinding {
    public final TextView searchStatusText;
    public final LoginLoadingView loadingView;
    public final RecyclerView deviceList;
    public final TextView emptyView;
    public final DyanWebView webView;

    private TvMirrorDeviceActivity mActivity;

    /**
     * Looks up each view once. back_button is not kept as a field, but it must exist in the
     * layout, because setOnClickListener is called on the result of the lookup.
     */
    public ActivityTvMirrorDeviceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.searchStatusText = root.findViewById(R.id.search_status_text);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.deviceList = root.findViewById(R.id.device_list);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.webView = root.findViewById(R.id.web_view);
        root.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setActivity, or after the activity is set to null, does nothing.
                if (mActivity != null) mActivity.onBackClicked();
            }
        });
        setRootTag(root);
    }

    public void setActivity(TvMirrorDeviceActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Only BR.activity is accepted and the value is cast, so an object of another type throws
     * ClassCastException, while null clears the activity. Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((TvMirrorDeviceActivity) variable);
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

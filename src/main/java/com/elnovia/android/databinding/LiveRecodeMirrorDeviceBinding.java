/*
 * Binds the views of a device-list screen to a LiveRecodeMirrorDeviceActivity: the constructor
 * looks up six views, wires two click targets to the activity's exit and searchDevices methods,
 * then tags the root. Listeners read mActivity at click time, so clicks before setActivity are
 * ignored. The activity is the only variable, and setVariable accepts just that id.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveRecodeMirrorDeviceActivity;
import com.elnovia.android.ui.LoginLoadingView;
import com.elnovia.android.ui.webview.DyanWebView;

/**
 * Binding for layout/activity_live_recode_mirror_device.xml: the views its callers read and the variables they set.
 */
public class LiveRecodeMirrorDeviceBinding extends ViewDataBinding {
    /**
     * Each final field is null if the root lacks its id; none of them gets a listener here.
     */
    public final LinearLayout contentLayout;
    public final TextView statusText;
    public final RecyclerView deviceList;
    public final LinearLayout hintLayout;
    public final LoginLoadingView loadingView;
    public final DyanWebView webView;

    private LiveRecodeMirrorDeviceActivity mActivity;

    public LiveRecodeMirrorDeviceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.statusText = root.findViewById(R.id.status_text);
        this.deviceList = root.findViewById(R.id.device_list);
        this.hintLayout = root.findViewById(R.id.hint_layout);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.webView = root.findViewById(R.id.web_view);
        // exit_mirror and research_devices are looked up only to attach listeners; if either is
        // absent, setOnClickListener throws and construction fails.
        root.findViewById(R.id.exit_mirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.exit();
            }
        });
        root.findViewById(R.id.research_devices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.searchDevices();
            }
        });
        setRootTag(root);
    }

    /**
     * Only stores the reference; passing null disables both listeners.
     */
    public void setActivity(LiveRecodeMirrorDeviceActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true after storing the activity; other ids return false, and a value of another
        // type throws ClassCastException in the cast.
        if (BR.activity == variableId) {
            setActivity((LiveRecodeMirrorDeviceActivity) variable);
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

/*
 * Holds the views of the region organ detail screen and routes two taps to a
 * RegionOrganDetailActivity. The constructor looks up each view once by id. It also attaches
 * listeners that read the activity field only when a view is clicked, so setActivity, or
 * setVariable with BR.activity, may run after construction. Until an activity is set, the taps do
 * nothing. No view text is bound here, so callers fill the public views themselves.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.RegionOrganDetailActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_region_organ_detail.xml: the views its callers read and the variables they set.
 */
public class ActivityRegionOrganDetailBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final BackTitleTopbar titleBar;
    public final ImageView ivThumb;
    public final TextView tvTitle;
    public final LinearLayout viewTypeBg;
    public final TextView tvType;
    public final LinearLayout viewAuthBg;
    public final ImageView ivAuth;
    public final TextView tvAuth;
    public final ImageView ivCcds;
    public final TextView tvInfoTitle;
    /**
     * These containers are held privately and are not exposed to callers.
     */
    private final LinearLayout organHeader;
    private final LinearLayout organInfo;

    /**
     * Both listeners read this field at click time, and while it is null their taps are ignored.
     */
    private RegionOrganDetailActivity mActivity;

    public ActivityRegionOrganDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.ivThumb = root.findViewById(R.id.iv_thumb);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.viewTypeBg = root.findViewById(R.id.view_type_bg);
        this.tvType = root.findViewById(R.id.tv_type);
        this.viewAuthBg = root.findViewById(R.id.view_auth_bg);
        this.ivAuth = root.findViewById(R.id.iv_auth);
        this.tvAuth = root.findViewById(R.id.tv_auth);
        this.ivCcds = root.findViewById(R.id.iv_ccds);
        this.tvInfoTitle = root.findViewById(R.id.tv_info_title);
        this.organHeader = root.findViewById(R.id.organ_header);
        this.organInfo = root.findViewById(R.id.organ_info);
        // This lookup uses the same id as organHeader, so it finds the same view. A tap on it asks
        // the activity to open the organ page.
        root.findViewById(R.id.organ_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openOrganActivity();
            }
        });
        // A tap on the ccds icon asks the activity to open the ambassador page.
        this.ivCcds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openAmbassadorPage();
            }
        });
        // Tags the root view with this binding so the binding can be retrieved from that view
        // later.
        setRootTag(root);
    }

    public void setActivity(RegionOrganDetailActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.activity is accepted, and its value must be a RegionOrganDetailActivity or null,
        // or the cast throws ClassCastException. For any other id the method returns false, which
        // tells the caller that the variable is not part of this layout.
        if (BR.activity == variableId) {
            setActivity((RegionOrganDetailActivity) variable);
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

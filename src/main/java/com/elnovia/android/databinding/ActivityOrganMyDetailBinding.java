/*
 * Resolves a list, refresh layout, top bar and three labels by id, and sends taps on tvPublish to
 * openPublish on the activity in mActivity. Nothing is written into the labels here; callers set
 * totals and titles through the exposed fields, and the lifecycle overrides have no work.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.OrganMyDetailActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_organ_my_detail.xml: the views its callers read and the variables they set.
 */
public class ActivityOrganMyDetailBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final BackTitleTopbar titleBar;
    public final TextView tvListTitle;
    public final TextView tvTotal;
    public final TextView tvPublish;

    private OrganMyDetailActivity mActivity;

    public ActivityOrganMyDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.tvListTitle = root.findViewById(R.id.tv_list_title);
        this.tvTotal = root.findViewById(R.id.tv_total);
        this.tvPublish = root.findViewById(R.id.tv_publish);
        // tvPublish is used right after lookup, so the layout must contain tv_publish or the
        // constructor throws NullPointerException. The other fields may be null without failing
        // here.
        this.tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers taps that arrive before setActivity and after it is called
                // with null.
                if (mActivity != null) mActivity.openPublish();
            }
        });
        setRootTag(root);
    }

    public void setActivity(OrganMyDetailActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only when the id is BR.activity, so any other variable set on this binding
        // is reported as unused.
        if (BR.activity == variableId) {
            setActivity((OrganMyDetailActivity) variable);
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

/*
 * Resolves a top bar, two shadowed tabs with their labels and a ViewPager2, and maps tab taps to
 * fixed indexes on the activity held in mActivity. A tap on equityTab calls selectTab(0) and a tap
 * on orderTab calls selectTab(1). The binding itself neither changes pages nor restyles tabs.
 * Callers attach the activity through setActivity or setVariable.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.MyEquityOrderActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.lihang.ShadowLayout;

/**
 * Binding for layout/activity_my_order_equity.xml: the views its callers read and the variables they set.
 */
public class ActivityMyOrderEquityBinding extends ViewDataBinding {
    public final BackTitleTopbar topbar;
    public final ShadowLayout equityTab;
    public final ShadowLayout orderTab;
    public final TextView equityTabText;
    public final TextView orderTabText;
    public final ViewPager2 viewPager;
    private final LinearLayout tabBar;

    private MyEquityOrderActivity mActivity;

    public ActivityMyOrderEquityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        this.equityTab = root.findViewById(R.id.equity_tab);
        this.orderTab = root.findViewById(R.id.order_tab);
        this.equityTabText = root.findViewById(R.id.equity_tab_text);
        this.orderTabText = root.findViewById(R.id.order_tab_text);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.tabBar = root.findViewById(R.id.tab_bar);
        // equityTab and orderTab are used immediately, so both ids must exist in the layout or
        // construction throws NullPointerException.
        this.equityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is a constant tied to the tapped tab: 0 here and 1 for orderTab.
                // Moving the tabs therefore means changing these numbers as well.
                if (mActivity != null) mActivity.selectTab(0);
            }
        });
        this.orderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(1);
            }
        });
        setRootTag(root);
    }

    public void setActivity(MyEquityOrderActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.activity is handled. A value of another type throws ClassCastException, and null
        // turns both tab taps into no-ops.
        if (BR.activity == variableId) {
            setActivity((MyEquityOrderActivity) variable);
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

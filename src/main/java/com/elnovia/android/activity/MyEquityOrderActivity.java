/*
 * Shows two pages, the user's equities and their orders, in a ViewPager2 that only changes page
 * through selectTab. The start methods put an optional equity filter and a starting tab into the
 * intent; onCreate builds both fragments, passes the filter to the equity fragment, then styles
 * and opens the requested tab. selectTab keeps currentTab in step with the page shown and skips
 * repeat requests.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.app.fragment.FragmentListAdapter;
import com.elnovia.android.databinding.ActivityMyOrderEquityBinding;
import com.elnovia.android.fragment.order.MyEquityFragment;
import com.elnovia.android.fragment.order.MyOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class MyEquityOrderActivity extends ImmesionThemeActivity {
    private ActivityMyOrderEquityBinding binding;
    private int currentTab = 0;
    private String equityFilters;

    /**
     * Opens on the equity tab with no filter.
     */
    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, MyEquityOrderActivity.class));
    }

    /**
     * equityFilters is given to MyEquityFragment.newInstance unchanged.
     */
    public static void startWithFilters(Context activity, String equityFilters) {
        Intent intent = new Intent(activity, MyEquityOrderActivity.class);
        intent.putExtra("equityFilters", equityFilters);
        activity.startActivity(intent);
    }

    public static void startWithTab(Context activity, String equityFilters, int tab) {
        Intent intent = new Intent(activity, MyEquityOrderActivity.class);
        intent.putExtra("equityFilters", equityFilters);
        intent.putExtra("tab", tab);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_order_equity);
        currentTab = getIntent().getIntExtra("tab", 0);
        // Only values above 1 are clamped; a negative tab reaches selectTab, matches no case and
        // leaves both tabs unstyled.
        if (currentTab > 1) {
            currentTab = 1;
        }
        equityFilters = getIntent().getStringExtra("equityFilters");
        // Swiping is turned off, so the page and the tab styling can only change together through
        // selectTab.
        binding.viewPager.setUserInputEnabled(false);
        List<BaseFragment> list = new ArrayList<>();
        // Fragment order has to match the tab indexes: position 0 is equities and position 1 is
        // orders.
        list.add(MyEquityFragment.newInstance(equityFilters));
        list.add(MyOrderFragment.newInstance());
        FragmentListAdapter adapter = new FragmentListAdapter(this);
        adapter.setFragments(list);
        binding.viewPager.setAdapter(adapter);
        binding.topbar.init(activity);
        // reset the current tab so the requested one is actually applied
        int initialTab = currentTab;
        // Without this, a requested tab of 0 would equal the initial currentTab of 0, so selectTab
        // would return early and neither tab would be styled.
        currentTab = -1;
        selectTab(initialTab);
        // Gives the layout's binding expressions access to this activity.
        binding.setActivity(this);
    }

    public void selectTab(int index) {
        // Repeating a request for the current tab does nothing, which is why onCreate forces
        // currentTab to -1 before its first call.
        if (index == currentTab) {
            return;
        }
        switch (index) {
            case 0:
                binding.equityTab.setStrokeColor(0xffc53423);
                binding.equityTab.setLayoutBackground(0xffffffff);
                // 0xc53423 and 0xffffff have a zero alpha byte and so are fully transparent; the
                // tab that is not selected shows no visible stroke or background.
                binding.orderTab.setStrokeColor(0xc53423);
                binding.orderTab.setLayoutBackground(0xffffff);
                binding.equityTabText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                binding.equityTabText.setTextColor(0xffc53423);
                binding.orderTabText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                binding.orderTabText.setTextColor(0xff666666);
                binding.topbar.setTitle("我的权益");
                binding.viewPager.setCurrentItem(0);
                break;
            case 1:
                binding.orderTab.setStrokeColor(0xffc53423);
                binding.orderTab.setLayoutBackground(0xffffffff);
                binding.equityTab.setStrokeColor(0xc53423);
                binding.equityTab.setLayoutBackground(0xffffff);
                binding.orderTabText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                binding.orderTabText.setTextColor(0xffc53423);
                binding.equityTabText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                binding.equityTabText.setTextColor(0xff666666);
                binding.topbar.setTitle("我的订单");
                binding.viewPager.setCurrentItem(1);
                break;
        }
        // Updated even for an index with no case, so a later call with that same index also
        // returns early.
        currentTab = index;
    }
}

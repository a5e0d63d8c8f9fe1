/*
 * Gives a ViewPager2 the screen's ready-made tab fragments, one page per list entry in list order.
 */
package com.elnovia.android.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.elnovia.android.app.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of a ViewPager2: the screen's tab fragments, in tab order.
 */
public class FragmentTabAdapter extends FragmentStateAdapter {
    private final ArrayList<BaseFragment> fragments;

    public FragmentTabAdapter(@NonNull FragmentActivity activity, ArrayList<BaseFragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance held in the list rather than building a new one, so the page at a
        // position is always the fragment at the same tab index.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // The page count is the list size; the list must not be null.
        return fragments.size();
    }
}

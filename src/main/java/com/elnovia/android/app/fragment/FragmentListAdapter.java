/*
 * Supplies a ViewPager2 with pages taken from a list of fragments built beforehand. setFragments
 * fills the list, and FragmentStateAdapter then asks getItemCount for the page count and
 * createFragment for each page by position.
 */
package com.elnovia.android.app.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a {@link ViewPager2}: one given fragment per page, in list order.
 */
public class FragmentListAdapter extends FragmentStateAdapter {

    private final List<BaseFragment> fragments = new ArrayList<>();

    public FragmentListAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * Copies the given list instead of keeping it, so later changes to the caller's list are not
     * seen here; a null argument throws at addAll.
     */
    public void setFragments(List<BaseFragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance itself rather than a new fragment; a position outside 0 to
        // size-1 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}

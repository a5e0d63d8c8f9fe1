package com.elnovia.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elnovia.android.app.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * The pages of a tabbed screen: one fragment per channel, with the channel's title. The pages
 * are told when they become visible (setUserVisibleHint), which the page statistics rely on.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<BaseFragment> fragments;
    private final ArrayList<String> titles;

    @SuppressWarnings("deprecation")
    public ChannelPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}

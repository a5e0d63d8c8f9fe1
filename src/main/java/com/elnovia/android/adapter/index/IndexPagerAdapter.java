package com.elnovia.android.adapter.index;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elnovia.android.app.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of a screen over lists the screen changes (pages may be added and removed); titles and
 * pages are matched by position.
 */
public class IndexPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private final List<BaseFragment> fragments;

    @SuppressWarnings("deprecation")
    public IndexPagerAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Each page keeps its own id, so its tag follows it when pages are added or removed. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    /** A page no longer in the list is removed; the others keep their place. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : "";
    }
}

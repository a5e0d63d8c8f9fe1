/*
 * Supplies the two ViewPager2 pages: a TodayQuestFragment at position 0 and a
 * CompletedQuestFragment at 1. It keeps both in pages so refresh can reach them. A state adapter
 * can restore fragments without calling createFragment, so refresh first rebuilds these references
 * from the activity's fragment manager.
 */
package com.elnovia.android.adapter.mine;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.elnovia.android.fragment.mine.CompletedQuestFragment;
import com.elnovia.android.fragment.mine.TodayQuestFragment;

/**
 * The two pages of "我的任务": today's tasks and the completed ones.
 */
public class MinePagerAdapter extends FragmentStateAdapter {

    private final TodayQuestFragment[] pages = new TodayQuestFragment[2];
    private final FragmentManager fragmentManager;

    public MinePagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
        fragmentManager = activity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The CompletedQuestFragment is stored in a TodayQuestFragment slot, so it must be a
        // subtype of it.
        pages[position] = position == 0 ? TodayQuestFragment.newInstance() : CompletedQuestFragment.newInstance();
        return pages[position];
    }

    @Override
    public int getItemCount() {
        return pages.length;
    }

    /** Reloads the pages made so far. */
    public void refresh() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // The subclass is checked first. A CompletedQuestFragment is also a TodayQuestFragment
            // and would otherwise land in slot 0.
            if (fragment instanceof CompletedQuestFragment) {
                pages[1] = (TodayQuestFragment) fragment;
            } else if (fragment instanceof TodayQuestFragment) {
                pages[0] = (TodayQuestFragment) fragment;
            }
        }
        for (TodayQuestFragment page : pages) {
            // Slots are null for pages that were never created or restored, and those are skipped.
            if (page != null) {
                page.refresh();
            }
        }
    }
}

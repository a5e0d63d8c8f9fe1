package com.elnovia.android.module.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnovia.android.R;

/**
 * Shows one of several pages (fragments) at a time in the screen's R.id.pager_container: the
 * pages are added once and then switched by showing the selected one and hiding the others, so
 * each keeps what was typed into it.
 */
public class SearchPagerAdapter {

    private final FragmentManager fragmentManager;
    private final Fragment[] fragments;
    private boolean added;

    public SearchPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public void selectPage(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (!added) {
                transaction.add(R.id.pager_container, fragments[i]);
            }
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        added = true;
        transaction.commitAllowingStateLoss();
    }
}

package com.elnovia.android.fragment.space;

/**
 * What a page of the personal space tells its host while scrolling: the scrolled distance, the
 * top of the page's tab bar and the page index (0 home, 1 posts, 2 works). The host answers
 * whether its title bar is shown (collapsed header) and how high it is.
 */
public interface SpaceScrollerListener {

    void onScroll(int scrollY, int tabBarTop, int index);

    boolean isTitleShown();

    int getTopbarHeight();

    void onRefresh();
}

package com.elnovia.android.event;

/**
 * Posted by a paged tab of the topic detail when a page request ends: the status (0 loaded, 1
 * failed), the tab's index and whether more pages remain.
 */
public class LoadEndEvent {
    private final int status;
    private final int tabIndex;
    private final boolean hasMore;

    public LoadEndEvent(int status, int tabIndex, boolean hasMore) {
        this.status = status;
        this.tabIndex = tabIndex;
        this.hasMore = hasMore;
    }

    public int getStatus() {
        return status;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public boolean hasMore() {
        return hasMore;
    }
}

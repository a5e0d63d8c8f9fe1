package com.elnovia.android.event;

/**
 * Asks the topic detail screen to switch to the tab with the given index.
 */
public class TabRequestEvent {
    private final int tabIndex;

    public TabRequestEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}

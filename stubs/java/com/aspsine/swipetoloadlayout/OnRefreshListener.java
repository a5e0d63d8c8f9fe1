/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.OnRefreshListener): told when the user
 * pulled the list down to refresh, or when setRefreshing(true) was called.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}

/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.OnLoadMoreListener): told when the user
 * pulled up at the end of the list to load more, or when setLoadingMore(true) was called.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}

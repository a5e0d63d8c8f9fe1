package com.elnovia.android.ui;

/**
 * The load-more row of the video tab's list: the app's usual load-more row.
 */
public class AppLoadMoreView extends CustomLoadMoreView {
}

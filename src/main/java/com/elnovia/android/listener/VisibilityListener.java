package com.elnovia.android.listener;

/**
 * A tab page that wants to know when its host shows or hides it.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}

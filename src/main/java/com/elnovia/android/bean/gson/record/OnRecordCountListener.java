package com.elnovia.android.bean.gson.record;

/**
 * Receives the number of play records the backend holds for the logged-in user.
 */
public interface OnRecordCountListener {

    void onRecordCount(String count);
}

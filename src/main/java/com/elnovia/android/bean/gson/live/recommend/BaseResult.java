package com.elnovia.android.bean.gson.live.recommend;

/**
 * A plain answer: error "0" on success.
 */
public class BaseResult {
    private String error;

    public String getError() {
        return error;
    }
}

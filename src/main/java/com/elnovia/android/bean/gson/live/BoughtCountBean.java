package com.elnovia.android.bean.gson.live;

/**
 * Answer of the bought-live-classes count: error "0" on success, data the counts.
 */
public class BoughtCountBean {
    private String error;
    private BoughtCountData data;

    public String getError() {
        return error;
    }

    public BoughtCountData getData() {
        return data;
    }
}

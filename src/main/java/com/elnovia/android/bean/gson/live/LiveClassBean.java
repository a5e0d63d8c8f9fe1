package com.elnovia.android.bean.gson.live;

/**
 * Answer of the live-class info request: error "0" on success, data the class.
 */
public class LiveClassBean {
    private String error;
    private LiveClassDataBean data;

    public String getError() {
        return error;
    }

    public LiveClassDataBean getData() {
        return data;
    }
}

/*
 * Wraps the live home page answer: error and msg as text, and data holding all of the page's
 * sections.
 */
package com.elnovia.android.bean.gson.live;

/**
 * Answer of the live home page request.
 */
public class LiveIndexBean {
    private String error;
    private String msg;
    private LiveIndexDataBean data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public LiveIndexDataBean getData() {
        return data;
    }
}

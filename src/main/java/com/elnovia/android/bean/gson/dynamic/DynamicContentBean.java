package com.elnovia.android.bean.gson.dynamic;

/**
 * Answer of the post detail request: error "0" and the post in data.
 */
public class DynamicContentBean {
    private String error;
    private String msg;
    private DynamicBean data;

    public String getError() {
        return error;
    }

    public DynamicBean getData() {
        return data;
    }
}

package com.elnovia.android.bean.gson.zhengren;

/**
 * The answer to a request for the musicians of one kind: error "0" with the page in data.
 */
public class ZhengrenListDataBean {
    private String error;
    private String msg;
    private ZhengrenKlistDataBean data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public ZhengrenKlistDataBean getData() {
        return data;
    }
}

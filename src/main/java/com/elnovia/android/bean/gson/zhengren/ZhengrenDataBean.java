package com.elnovia.android.bean.gson.zhengren;

/**
 * The answer to a musician's profile request: error "0" with the musician in data, else msg.
 */
public class ZhengrenDataBean {
    private String error;
    private String msg;
    private ZhengrenBean data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public ZhengrenBean getData() {
        return data;
    }
}

package com.elnovia.android.bean.gson.zhengren;

import java.util.ArrayList;

/**
 * The answer to the request for the kinds of musicians: error "0" with the kinds in data.
 */
public class ZhengrenKindDataBean {
    private String error;
    private String msg;
    private ArrayList<ZhengrenKindBean> data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<ZhengrenKindBean> getData() {
        return data;
    }
}

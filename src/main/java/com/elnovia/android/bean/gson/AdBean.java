/*
 * Holds a response with error and msg strings and a WelBean payload; only error and data have
 * getters.
 */
package com.elnovia.android.bean.gson;

import com.elnovia.android.bean.gson.welcom.WelBean;

public class AdBean {

    private String error;
    private String msg;
    private WelBean data;

    public WelBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

}

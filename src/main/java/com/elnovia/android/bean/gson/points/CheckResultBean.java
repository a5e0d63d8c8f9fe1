/*
 * Holds a check result with error, message and sign-in values, all kept as strings and exposed
 * through getters only.
 */
package com.elnovia.android.bean.gson.points;

/**
 * 校验结果实体对象
 */
public class CheckResultBean {
    private String error;

    private String msg;

    private String signin;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getSignin() {
        return signin;
    }

}

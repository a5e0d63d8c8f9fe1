/*
 * Sign-in result with error and msg status, plus extra_hook, whose point holds the title and value
 * of the points granted.
 */
package com.elnovia.android.bean.gson.points;

/**
 * 签到结果实体类
 */
public class SignResultBean {
    private String error;

    /**
     * The name keeps its underscore, and the getter name follows it.
     */
    private ExtrahookBean extra_hook;

    private String msg;

    public String getError() {
        return error;
    }

    public ExtrahookBean getExtra_hook() {
        return extra_hook;
    }

    public String getMsg() {
        return msg;
    }

}

package com.elnovia.android.bean.gson;

/**
 * Result of a submit: error 0 means success, msg the text to show otherwise.
 */
public class ResultV2Bean {
    private int error;
    private String msg;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}

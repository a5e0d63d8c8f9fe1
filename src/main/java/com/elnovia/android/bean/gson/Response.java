package com.elnovia.android.bean.gson;

/**
 * The common answer envelope: error 0 means success, msg / message carry the text and data the
 * payload.
 */
public class Response<T> {
    private int error;
    private String msg;
    private String message;
    private T data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

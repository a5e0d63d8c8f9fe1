package com.elnovia.android.bean.gson.oss;

/**
 * The signature the backend issues for one video upload to the VOD service (getVideoSignUrl).
 */
public class TencentVideoSignBean {
    private int error;
    private String signature;

    public int getError() {
        return error;
    }

    public String getSignature() {
        return signature;
    }
}

package com.elnovia.android.bean.gson.mine.accountinfo;

/**
 * Answer of the account of the logged-in user (ApiUrls.getAccountInfoPath): {error, msg, data}.
 */
public class AccountDataBean {
    private String error;
    private String msg;
    private AccountInfoBean data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public AccountInfoBean getData() {
        return data;
    }
}

package com.elnovia.android.bean.gson.login;

import com.elnovia.android.bean.gson.UserBean;

/**
 * Answer of the login and register requests: error "0" logged in (data is the user with uid and
 * auth), "1" refused (msg), "2" not registered yet (data carries mobile and code).
 */
public class LoginResultBean {
    private String error;
    private String msg;
    private UserBean data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public UserBean getData() {
        return data;
    }
}

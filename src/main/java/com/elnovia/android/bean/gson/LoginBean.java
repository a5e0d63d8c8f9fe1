/*
 * Holds a login response of ten strings: uid, auth, thumb, username, three bind_ fields, third,
 * error and msg. Getters exist for auth, error, msg, third, thumb, uid and username; the bind_
 * fields have none.
 */
package com.elnovia.android.bean.gson;

public class LoginBean {

    private String uid;
    private String auth;
    private String thumb;
    private String username;
    private String bind_qq;
    private String bind_weixin;
    private String bind_weibo;
    private String third;
    private String error;
    private String msg;

    public String getAuth() {
        return auth;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getThird() {
        return third;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

}

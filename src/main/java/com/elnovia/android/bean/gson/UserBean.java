package com.elnovia.android.bean.gson;

import java.io.Serializable;

/**
 * The signed-in user. The app's version reads uid, username, mobile, email, auth and code from
 * the login answers; the older screens keep uid, uname and the local avatar file uimg (table
 * logintable), where a uid of 0 means nobody is signed in.
 */
public class UserBean implements Serializable {
    private String uid;
    private String username;
    private String auth;
    private String mobile;
    private String email;
    private String code;
    private String uname;
    private String uimg;

    public UserBean() {
    }

    public UserBean(String uid, String username, String auth) {
        this.uid = uid;
        this.username = username;
        this.auth = auth;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The older screens keep uid as a number. */
    public void setUid(int uid) {
        this.uid = String.valueOf(uid);
    }

    /** uid as the older screens read it: 0 when unset or not a number. */
    public int getUidInt() {
        try {
            return uid == null ? 0 : Integer.parseInt(uid.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getUsername() {
        return username;
    }

    public String getAuth() {
        return auth;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCode() {
        return code;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }
}

/*
 * Carries the logged-in user's profile as plain string fields, all kept as text even where they
 * hold dates or ids. Setters exist for six fields only (username, mobile, intro and the three
 * login bindings), so those are the ones the app can change in place after an edit or a bind;
 * every other field keeps what the answer held. Serializable, so the object can travel between
 * screens whole.
 */
package com.elnovia.android.bean.gson.mine.accountinfo;

import java.io.Serializable;

/**
 * The account of the logged-in user: profile, bindings and address.
 */
public class AccountInfoBean implements Serializable {
    private String username;
    private String avatar;
    private String mobile;
    private String email;
    private String intro;
    /**
     * The three binding ids are read and set independently; nothing here ties them to each other
     * or to mobile.
     */
    private String qqid;
    private String weiboid;
    private String unionid;
    private String birthday;
    /**
     * Address, region parts and receiver details are separate strings; joining them for display is
     * left to the caller.
     */
    private String address;
    private String province;
    private String city;
    private String county;
    private String receiver;
    private String receiver_tel;
    private String modelid;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getIntro() {
        return intro;
    }

    public String getQqid() {
        return qqid;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiver_tel() {
        return receiver_tel;
    }

    public String getModelid() {
        return modelid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}

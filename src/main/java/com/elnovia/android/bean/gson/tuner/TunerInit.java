package com.elnovia.android.bean.gson.tuner;

/**
 * What the tuner asks before it opens: whether the app must be upgraded, the user must log in or
 * the tuner must be bought ("1" = yes), with the messages and the purchase page.
 */
public class TunerInit {
    private String update;
    private String update_msg;
    private String login;
    private String login_msg;
    private String pay;
    private String pay_title;
    private String pay_msg;
    private String pay_url;

    public String getUpdate() {
        return update;
    }

    public String getUpdate_msg() {
        return update_msg;
    }

    public String getLogin() {
        return login;
    }

    public String getLogin_msg() {
        return login_msg;
    }

    public String getPay() {
        return pay;
    }

    public String getPay_title() {
        return pay_title;
    }

    public String getPay_msg() {
        return pay_msg;
    }

    public String getPay_url() {
        return pay_url;
    }
}

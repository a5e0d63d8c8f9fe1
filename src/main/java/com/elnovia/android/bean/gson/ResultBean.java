/*
 * Holds a response with a DataBean payload and the strings gray_theme, fans, safe_login, error and
 * msg. All six fields have getters; gray_theme alone has a setter, so it is the only one callers
 * can overwrite.
 */
package com.elnovia.android.bean.gson;

public class ResultBean {

    private String gray_theme;
    private String fans;
    private String safe_login;
    private DataBean data;
    private String error;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getFans() {
        return fans;
    }

    public String getGray_theme() {
        return gray_theme;
    }

    public String getMsg() {
        return msg;
    }

    public String getSafe_login() {
        return safe_login;
    }

    public void setGray_theme(String gray_theme) {
        this.gray_theme = gray_theme;
    }
}

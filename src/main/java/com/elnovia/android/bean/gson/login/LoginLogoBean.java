package com.elnovia.android.bean.gson.login;

/**
 * Answer of the login-logo request: the image shown at the top of the login screen.
 */
public class LoginLogoBean {
    private int error;
    private Data data;

    public int getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String logo;

        public String getLogo() {
            return logo;
        }
    }
}

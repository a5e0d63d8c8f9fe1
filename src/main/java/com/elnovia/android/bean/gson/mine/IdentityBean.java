package com.elnovia.android.bean.gson.mine;

import java.io.Serializable;

/**
 * A badge of a user: title, icon and the page it links to.
 */
public class IdentityBean implements Serializable {
    private String title;
    private String url;
    private String app_icon;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getApp_icon() {
        return app_icon;
    }
}

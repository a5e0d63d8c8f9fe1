package com.elnovia.android.bean.gson.ac;

import java.io.Serializable;

/**
 * An activity entry shown on the index pages: title, link and the coupon amount earned.
 */
public class AcBean implements Serializable {
    private String title;
    private String url;
    private String zheng_ticket;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getZheng_ticket() {
        return zheng_ticket;
    }
}

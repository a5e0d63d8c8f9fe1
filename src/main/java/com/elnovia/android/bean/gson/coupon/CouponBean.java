package com.elnovia.android.bean.gson.coupon;

import java.io.Serializable;

/**
 * A coupon: face value (price), the order amount it needs (price_range), validity, whether the
 * user has received it (get_status 1) and its state for the user (status / d_status: 1 unused,
 * 2 used, 3 void or expired, overdue "1" = expired).
 */
public class CouponBean implements Serializable {
    private String id;
    private String title;
    private String price;
    private String price_range;
    private String validity_time;
    private int get_status;
    private String d_status;
    private String status;
    private String d_updatetime;
    private String overdue;
    /**
     * Marked in the choose dialog; not part of the answer.
     */
    public transient boolean isChoose;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_range() {
        return price_range;
    }

    public String getValidity_time() {
        return validity_time;
    }

    public int getGet_status() {
        return get_status;
    }

    public String getD_status() {
        return d_status;
    }

    public String getStatus() {
        return status;
    }

    public String getD_updatetime() {
        return d_updatetime;
    }

    public String getOverdue() {
        return overdue;
    }
}

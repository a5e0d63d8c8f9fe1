package com.elnovia.android.bean.gson.coupon;

import java.util.ArrayList;

/**
 * all: every coupon of the product (received or not); available: those the user holds and can
 * use at the given price.
 */
public class CouponsForGoodsDataBean {
    private ArrayList<CouponBean> all;
    private ArrayList<CouponBean> available;

    public ArrayList<CouponBean> getAll() {
        return all;
    }

    public ArrayList<CouponBean> getAvailable() {
        return available;
    }
}

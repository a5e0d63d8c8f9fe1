package com.elnovia.android.bean.gson.coupon;

import java.util.ArrayList;

/**
 * The user's coupons of one state, with the counts of unused (s1) and expired (s3) coupons.
 */
public class CouponListBean {
    private ArrayList<CouponBean> lists;
    private String s1;
    private String s3;

    public ArrayList<CouponBean> getLists() {
        return lists;
    }

    public String getS1() {
        return s1;
    }

    public String getS3() {
        return s3;
    }
}

package com.elnovia.android.bean.gson.coupon;

/**
 * Answer of the coupons of one product: data holds all of them and the usable ones.
 */
public class CouponsForGoodsBean {
    private CouponsForGoodsDataBean data;

    public CouponsForGoodsDataBean getData() {
        return data;
    }
}

package com.elnovia.android.bean.gson.coupon;

import java.util.ArrayList;

/**
 * The user's activation coupons of one state, with the counts of unused (c1) and expired (c3) ones.
 */
public class ExchangeGoodsListBean {
    private ArrayList<ExchangeGoodsBean> lists;
    private String c1;
    private String c3;

    public ArrayList<ExchangeGoodsBean> getLists() {
        return lists;
    }

    public String getC1() {
        return c1;
    }

    public String getC3() {
        return c3;
    }
}

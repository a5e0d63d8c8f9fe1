package com.elnovia.android.bean.gson.coupon;

import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.io.Serializable;

/**
 * An activation coupon (exchange code) for a product: the code, how many days it grants, its
 * state for the user (d_status: 1 unused, 2 exchanged, 3 expired), until when it can be used
 * (validity_time, Unix seconds) and the product it unlocks.
 */
public class ExchangeGoodsBean implements Serializable {
    private String code;
    private String day_length;
    private String typeid;
    private String d_status;
    private String validity_time;
    private ProductBean goods;

    public String getCode() {
        return code;
    }

    public String getDay_length() {
        return day_length;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getD_status() {
        return d_status;
    }

    public String getValidity_time() {
        return validity_time;
    }

    public ProductBean getGoods() {
        return goods;
    }
}

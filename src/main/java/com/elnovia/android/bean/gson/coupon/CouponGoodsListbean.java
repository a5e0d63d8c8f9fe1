package com.elnovia.android.bean.gson.coupon;

import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.util.ArrayList;

/**
 * The products a coupon can be used on.
 */
public class CouponGoodsListbean {
    private ArrayList<ProductBean> lists;

    public ArrayList<ProductBean> getLists() {
        return lists;
    }
}

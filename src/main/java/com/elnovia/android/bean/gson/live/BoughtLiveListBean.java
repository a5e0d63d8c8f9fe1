package com.elnovia.android.bean.gson.live;

import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.util.ArrayList;

/**
 * A page of the live-class products the user bought.
 */
public class BoughtLiveListBean {
    private ArrayList<ProductBean> lists;

    public ArrayList<ProductBean> getLists() {
        return lists;
    }
}

package com.elnovia.android.bean.gson.live;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * One page of more live items with the total count.
 */
public class LiveItemMoreListBean {
    private String total;
    private ArrayList<ContentBean> data;

    public String getTotal() {
        return total;
    }

    public ArrayList<ContentBean> getData() {
        return data;
    }
}

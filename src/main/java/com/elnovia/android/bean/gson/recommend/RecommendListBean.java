/*
 * Holds a string total and a list of ContentBean items, which are read only through getters
 * because the class has no setters.
 */
package com.elnovia.android.bean.gson.recommend;

import java.util.ArrayList;

/**
 * A page of recommended content.
 */
public class RecommendListBean {
    private String total;
    private ArrayList<ContentBean> lists;

    public String getTotal() {
        return total;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }
}

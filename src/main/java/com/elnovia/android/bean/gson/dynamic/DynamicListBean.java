package com.elnovia.android.bean.gson.dynamic;

import java.util.ArrayList;

/**
 * One page of posts and the total count.
 */
public class DynamicListBean {
    private String total;
    private ArrayList<DynamicBean> lists;

    public String getTotal() {
        return total;
    }

    public ArrayList<DynamicBean> getLists() {
        return lists;
    }
}

package com.elnovia.android.bean.gson.mine;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * One page of a user's created lists (lists, or mine for the logged-in user's own).
 */
public class MineTabContentBean {
    private String total;
    private ArrayList<ContentBean> lists;
    private ArrayList<ContentBean> mine;

    public String getTotal() {
        return total;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public ArrayList<ContentBean> getMine() {
        return mine;
    }
}

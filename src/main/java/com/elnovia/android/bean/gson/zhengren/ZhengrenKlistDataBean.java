package com.elnovia.android.bean.gson.zhengren;

import java.util.ArrayList;

/**
 * A page of the musicians of one kind and the number of musicians in the kind.
 */
public class ZhengrenKlistDataBean {
    private ArrayList<ZhengrenBean> lists;
    private String total;

    public ArrayList<ZhengrenBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }
}

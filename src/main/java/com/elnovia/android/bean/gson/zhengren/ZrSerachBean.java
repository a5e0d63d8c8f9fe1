package com.elnovia.android.bean.gson.zhengren;

import java.util.ArrayList;

/**
 * A page of the musicians found by the search (typeid zhengren): the rows and the total count.
 */
public class ZrSerachBean {
    private ArrayList<ZhengrenBean> lists;
    private String total;

    public ArrayList<ZhengrenBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }
}

package com.elnovia.android.bean.gson.dynamic;

import com.elnovia.android.bean.gson.person.PersonBean;

import java.util.ArrayList;

/**
 * One page of recommended posts; yinyueren are the musicians shown above the feed.
 */
public class RecommendDynamicBean {
    private String total;
    private ArrayList<DynamicBean> lists;
    private ArrayList<PersonBean> yinyueren;

    public String getTotal() {
        return total;
    }

    public ArrayList<DynamicBean> getLists() {
        return lists;
    }

    public ArrayList<PersonBean> getYinyueren() {
        return yinyueren;
    }
}

package com.elnovia.android.bean.gson.index;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * One list of the home page: a section of IndexBean.recommend, or a page of ApiUrls.getMoreListUrl
 * ({lists, total}).
 */
public class MoreListBean {
    private String id;
    private String title;
    private ArrayList<ContentBean> lists;
    private String total;

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }
}

/*
 * Holds content lists: hot_lists and lists of ContentBean, a list of TagBean tags, a total string
 * and a list of PersonBean under yinyueren. Every field has a getter and none has a setter, so
 * instances are read-only through this class.
 */
package com.elnovia.android.bean.gson;

import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.TagBean;

import java.util.ArrayList;

public class ContentlistListBean {
    private ArrayList<ContentBean> hot_lists;
    private ArrayList<ContentBean> lists;
    private ArrayList<TagBean> tags;
    private String total;
    private ArrayList<PersonBean> yinyueren;

    public ArrayList<ContentBean> getHot_lists() {
        return hot_lists;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public ArrayList<TagBean> getTags() {
        return tags;
    }

    public String getTotal() {
        return total;
    }

    public ArrayList<PersonBean> getYinyueren() {
        return yinyueren;
    }

}

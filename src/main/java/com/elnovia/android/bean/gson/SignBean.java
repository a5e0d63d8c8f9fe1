/*
 * Holds one entry with title, icon, num and status strings and a list of ContentBean. Each field
 * has a getter and none has a setter, so the entry is read-only through this class.
 */
package com.elnovia.android.bean.gson;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class SignBean {

    private String title;
    private String icon;
    private ArrayList<ContentBean> lists;
    private String num;
    private String status;

    public String getIcon() {
        return icon;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public String getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

}

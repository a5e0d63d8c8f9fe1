package com.elnovia.android.bean.gson.index;

import java.util.ArrayList;

/**
 * One group of the "more" page of the home icons: a title and its icons.
 */
public class TaptypeBean {

    private String title;
    private ArrayList<TapBean> lists;

    public String getTitle() {
        return title;
    }

    public ArrayList<TapBean> getLists() {
        return lists;
    }
}

/*
 * Holds a page of comments: total, page and pages as strings, plus two CommentBean lists, data and
 * wonderful. Only data, total and wonderful have getters.
 */
package com.elnovia.android.bean.gson;

import java.util.ArrayList;

public class CommentListBean {

    private String total;
    private String pages;
    private String page;
    private ArrayList<CommentBean> data;
    private ArrayList<CommentBean> wonderful;

    public ArrayList<CommentBean> getData() {
        return data;
    }


    public String getTotal() {
        return total;
    }


    public ArrayList<CommentBean> getWonderful() {
        return wonderful;
    }


}

/*
 * Carries the status strings error and msg beside seven per-model lists of works, with the same
 * model ids as ZhengrenBean's list fields; only getters exist, and absent lists read as null.
 */
package com.elnovia.android.bean.gson.zhengren;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * One page of a musician's works of one model; the page arrives in lists_&lt;modelid&gt;.
 */
public class ZhengrenContentDataBean {
    /**
     * A string, not a number, so callers compare it as text; the other answers in this package
     * test it against "0".
     */
    private String error;
    private String msg;
    private ArrayList<ContentBean> lists_20;
    private ArrayList<ContentBean> lists_21;
    private ArrayList<ContentBean> lists_28;
    private ArrayList<ContentBean> lists_29;
    private ArrayList<ContentBean> lists_30;
    private ArrayList<ContentBean> lists_31;
    private ArrayList<ContentBean> lists_43;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<ContentBean> getLists_20() {
        return lists_20;
    }

    public ArrayList<ContentBean> getLists_21() {
        return lists_21;
    }

    public ArrayList<ContentBean> getLists_28() {
        return lists_28;
    }

    public ArrayList<ContentBean> getLists_29() {
        return lists_29;
    }

    public ArrayList<ContentBean> getLists_30() {
        return lists_30;
    }

    public ArrayList<ContentBean> getLists_31() {
        return lists_31;
    }

    public ArrayList<ContentBean> getLists_43() {
        return lists_43;
    }
}

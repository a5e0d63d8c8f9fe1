/*
 * Data for the points line chart: error and msg status strings, one PointsBean per listed day, the
 * today and continuity values, and the user's point total inside UserPointBean.
 */
package com.elnovia.android.bean.gson.points;

import java.util.ArrayList;

/**
 * 积分折线实体类
 */
public class PointsLineBean {
    private String continuity;

    private String error;

    private ArrayList<PointsBean> lists;

    private String msg;

    private String today;

    private UserPointBean user;

    public String getContinuity() {
        return continuity;
    }

    public String getError() {
        return error;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by a caller show up here.
     */
    public ArrayList<PointsBean> getLists() {
        return lists;
    }

    public String getMsg() {
        return msg;
    }

    public String getToday() {
        return today;
    }

    public UserPointBean getUser() {
        return user;
    }

}

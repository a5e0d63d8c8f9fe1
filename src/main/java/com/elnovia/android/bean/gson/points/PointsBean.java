/*
 * Points for one day: day, point and signin are strings, so callers must parse any number or flag
 * themselves.
 */
package com.elnovia.android.bean.gson.points;

/**
 * 某月某一天的积分
 */
public class PointsBean {
    private String day;

    private String point;

    private String signin;

    public String getDay() {
        return day;
    }

    public String getPoint() {
        return point;
    }

    public String getSignin() {
        return signin;
    }

}

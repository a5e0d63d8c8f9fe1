/*
 * Holds the user's point total as a string, read through getPoint.
 */
package com.elnovia.android.bean.gson.points;

/**
 * 用户信息的积分对象实体
 */
public class UserPointBean {
    private String point;

    public String getPoint() {
        return point;
    }

}

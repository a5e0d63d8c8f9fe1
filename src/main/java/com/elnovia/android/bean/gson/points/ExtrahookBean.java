/*
 * Wraps a single ExtraPointBean, which stays null until something sets it.
 */
package com.elnovia.android.bean.gson.points;

/**
 * 积分Point实体的外层对象
 */
public class ExtrahookBean {

    ExtraPointBean point;

    public ExtraPointBean getPoint() {
        return point;
    }

}

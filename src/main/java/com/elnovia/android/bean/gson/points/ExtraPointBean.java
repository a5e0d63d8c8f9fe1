/*
 * Title and value of the points granted after signing in, both kept as strings.
 */
package com.elnovia.android.bean.gson.points;

/**
 * 签到后的积分实体内容
 */
public class ExtraPointBean {
    private String title;

    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

}

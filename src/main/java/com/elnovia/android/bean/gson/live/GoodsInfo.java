package com.elnovia.android.bean.gson.live;

/**
 * Course information of a live class's goods shown on the courseware page.
 */
public class GoodsInfo {
    private String fit_people;
    private String teacher;
    private String target;
    private String banner;

    public String getFit_people() {
        return fit_people;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTarget() {
        return target;
    }

    public String getBanner() {
        return banner;
    }
}

package com.elnovia.android.bean.gson.live.recode;

import java.util.ArrayList;

/**
 * Answer of the recording list of a live class: one task per recording session.
 */
public class RecodeBean {
    private String error;
    private ArrayList<RecodeTaskBean> data;

    public String getError() {
        return error;
    }

    public ArrayList<RecodeTaskBean> getData() {
        return data;
    }
}

package com.elnovia.android.bean.gson.livecolumn;

/**
 * Answer of a teacher's live column.
 */
public class LiveColumnDataBean {
    private String error;
    private LiveColumnBean data;

    public String getError() {
        return error;
    }

    public LiveColumnBean getData() {
        return data;
    }
}

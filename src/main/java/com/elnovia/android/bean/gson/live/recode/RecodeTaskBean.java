package com.elnovia.android.bean.gson.live.recode;

import java.util.ArrayList;

/**
 * A recording session: its start, its length (ms) and its videos.
 */
public class RecodeTaskBean {
    private String start_time;
    private String total_time;
    private ArrayList<RecodeVideoBean> video_info;

    public String getStart_time() {
        return start_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public ArrayList<RecodeVideoBean> getVideo_info() {
        return video_info;
    }
}

package com.elnovia.android.bean.gson.gallery;

import com.elnovia.android.bean.gson.live.LiveClassDataBean;

import java.io.Serializable;

/**
 * What a banner shows and opens: its picture, a web link, or the content (modelid + id) it
 * points at, with the live-class data when that content is a live class.
 */
public class SettingBean implements Serializable {
    private String id;
    private String modelid;
    private String imageurl;
    private String linkurl;
    private String description;
    private LiveClassDataBean live;

    public String getId() {
        return id;
    }

    public String getModelid() {
        return modelid;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getDescription() {
        return description;
    }

    public LiveClassDataBean getLive() {
        return live;
    }
}

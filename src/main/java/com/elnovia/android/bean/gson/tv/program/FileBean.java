package com.elnovia.android.bean.gson.tv.program;

import java.io.Serializable;

/**
 * One file (chapter) of a video programme: its video id on the VOD service (id), a direct address
 * (url) when it has none, whether it is free to watch (free "1") and its text.
 */
public class FileBean implements Serializable {
    private String id;
    private String name;
    private String url;
    private String free;
    private String description;
    /** Position in the programme's file list, set by the screen that plays it. */
    private int index;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFree() {
        return free;
    }

    public String getDescription() {
        return description;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

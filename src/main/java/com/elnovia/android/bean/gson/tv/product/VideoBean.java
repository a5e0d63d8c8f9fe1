package com.elnovia.android.bean.gson.tv.product;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A content group of a product: a video column (catid "3", its programmes in jiemu_lists) or a
 * song list (catid "66", its songs in qu_lists).
 */
public class VideoBean implements Serializable {
    private String id;
    private String catid;
    private String title;
    private ArrayList<ContentBean> jiemu_lists;
    private ArrayList<ContentBean> qu_lists;

    public String getId() {
        return id;
    }

    public String getCatid() {
        return catid;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ContentBean> getJiemu_lists() {
        return jiemu_lists;
    }

    public ArrayList<ContentBean> getQu_lists() {
        return qu_lists;
    }
}

/*
 * Describes one recommendation block from JSON: its label, title, action, thumbnail, url and ids,
 * with the block's items in lists and a count in total, all read-only.
 */
package com.elnovia.android.bean.gson.score.index;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class RecommendBean {

    private String id;
    private String modelid;
    private String typeid;
    private String label;
    private String title;
    private String action;
    private String thumb;
    private String url;
    /**
     * The getter returns this list itself, null when the JSON has no lists key.
     */
    private ArrayList<ContentBean> lists;
    /**
     * Kept as a string, so callers must parse it before doing arithmetic.
     */
    private String total;

    public String getAction() {
        return action;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getModelid() {
        return modelid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }
}

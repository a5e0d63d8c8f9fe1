/*
 * Holds one musician as read-only data: profile texts and links, the space user, and seven content
 * lists whose key suffix is a model id. There are only getters, so values come from the answer,
 * and a list the answer lacks stays null rather than empty. Writing the bean out through
 * Serializable requires UserBean and ContentBean to be serializable as well.
 */
package com.elnovia.android.bean.gson.zhengren;

import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A musician: profile, space user and the content lists by model (lists_<modelid>).
 */
public class ZhengrenBean implements Serializable {
    private String id;
    private String title;
    private String thumb;
    private String content;
    private String description;
    private String url;
    private String about_url;
    private UserBean user;
    /**
     * Each lists_ field holds one model's works. A caller picks the field by model id and must
     * null-check it, since no field has an initializer.
     */
    private ArrayList<ContentBean> lists_20;
    private ArrayList<ContentBean> lists_21;
    private ArrayList<ContentBean> lists_28;
    private ArrayList<ContentBean> lists_29;
    private ArrayList<ContentBean> lists_30;
    private ArrayList<ContentBean> lists_31;
    private ArrayList<ContentBean> lists_43;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getAbout_url() {
        return about_url;
    }

    public UserBean getUser() {
        return user;
    }

    public ArrayList<ContentBean> getLists_20() {
        return lists_20;
    }

    public ArrayList<ContentBean> getLists_21() {
        return lists_21;
    }

    public ArrayList<ContentBean> getLists_28() {
        return lists_28;
    }

    public ArrayList<ContentBean> getLists_29() {
        return lists_29;
    }

    public ArrayList<ContentBean> getLists_30() {
        return lists_30;
    }

    public ArrayList<ContentBean> getLists_31() {
        return lists_31;
    }

    public ArrayList<ContentBean> getLists_43() {
        return lists_43;
    }
}

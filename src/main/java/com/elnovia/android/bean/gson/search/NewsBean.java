package com.elnovia.android.bean.gson.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elnovia.android.bean.gson.UserBean;

/**
 * One news or article found by the search. itemType 1 is a news item (shown with its time), 0 an
 * article (shown with its author).
 */
public class NewsBean implements MultiItemEntity {
    private String id;
    private String title;
    private String url;
    private String inputtime;
    private UserBean user;
    private int itemType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getInputtime() {
        return inputtime;
    }

    public UserBean getUser() {
        return user;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

package com.elnovia.android.bean.gson.message;

import java.io.Serializable;

/**
 * What a message is about: its title and text, and the item (modelid, id) or page (url) it
 * leads to.
 */
public class MessageContentBean implements Serializable {
    private String title;
    private String text;
    private String thumb;
    private String url;
    private String id;
    private String modelid;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getModelid() {
        return modelid;
    }
}

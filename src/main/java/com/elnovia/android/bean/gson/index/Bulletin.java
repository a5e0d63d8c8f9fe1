/*
 * Holds one bulletin entry with its title, thumbnail, description, link, action link and text, top
 * flag and posting time, exposed through getters only. It does not implement Serializable, so Java
 * serialization cannot write it on its own.
 */
package com.elnovia.android.bean.gson.index;

/**
 * A news bulletin of the home page (IndexBean.bulletin).
 */
public class Bulletin {
    private String id;
    private String title;
    private String thumb;
    private String description;
    private String url;
    private String action_url;
    private String action_str;
    /**
     * The top flag is text, so checks compare strings rather than booleans.
     */
    private String istop;
    private String inputtime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getAction_url() {
        return action_url;
    }

    public String getAction_str() {
        return action_str;
    }

    public String getIstop() {
        return istop;
    }

    public String getInputtime() {
        return inputtime;
    }
}

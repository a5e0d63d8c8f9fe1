package com.elnovia.android.bean.gson.expand;

import java.io.Serializable;

/**
 * A product's promotion (推广): the poster card (thumb, course title, description, the promoter's
 * name and whether the avatar is shown), the promotion link (url), the button text and the
 * rewards for the buyer and for the promoter.
 */
public class ExpandBean implements Serializable {
    private String id;
    private String url;
    private String thumb;
    private String username;
    private String description;
    private String course_title;
    private String show_avatar;
    private String button_text;
    private String reward_text;
    private String buyer_reward_text;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUsername() {
        return username;
    }

    public String getDescription() {
        return description;
    }

    public String getCourse_title() {
        return course_title;
    }

    public String getShow_avatar() {
        return show_avatar;
    }

    public String getButton_text() {
        return button_text;
    }

    public String getReward_text() {
        return reward_text;
    }

    public String getBuyer_reward_text() {
        return buyer_reward_text;
    }
}

package com.elnovia.android.bean.gson.live;

/**
 * The logged-in user's bought live classes: count, avatar, name and whether the user is an anchor (1).
 */
public class BoughtCountData {
    private String live_count;
    private String thumb;
    private String username;
    private int anchor;

    public String getLive_count() {
        return live_count;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUsername() {
        return username;
    }

    public int getAnchor() {
        return anchor;
    }
}

/*
 * Holds one chat line, either as the history endpoint returns it or as built locally with the
 * four-argument constructor, so both sources share one type.
 */
package com.elnovia.android.bean.gson.live.message;

/**
 * A chat message as the history endpoint lists it.
 */
public class CustomMessageInfo {
    private String id;
    private String uid;
    private String username;
    private String avatar;
    private String content;
    private String time;

    public CustomMessageInfo() {
    }

    /**
     * The parameters run content, uid, avatar, username, which is not the field order. time
     * becomes the current time in whole seconds as text: 12345678 ms gives 12345, so "12345". id
     * stays null.
     */
    public CustomMessageInfo(String content, String uid, String avatar, String username) {
        this.content = content;
        this.uid = uid;
        this.avatar = avatar;
        this.username = username;
        this.time = String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}

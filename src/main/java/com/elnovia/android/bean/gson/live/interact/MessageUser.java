package com.elnovia.android.bean.gson.live.interact;

import java.io.Serializable;

/**
 * A user of an interactive room (on stage / on the microphone).
 */
public class MessageUser implements Serializable {
    private String uid;
    private String username;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}

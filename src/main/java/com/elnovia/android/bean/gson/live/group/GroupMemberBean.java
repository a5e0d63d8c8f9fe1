package com.elnovia.android.bean.gson.live.group;

import java.io.Serializable;

/**
 * A member of a live room's IM group; handed on between screens in an intent.
 */
public class GroupMemberBean implements Serializable {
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

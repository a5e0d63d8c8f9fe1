package com.elnovia.android.bean.gson.live.message;

import java.io.Serializable;

/**
 * A chat message as it travels through the IM group (as JSON) and between screens (as an extra):
 * the text, the sender's avatar and name, and locally the sender's role.
 */
public class CustomMessageBean implements Serializable {
    private String msg;
    private String avatar;
    private String nickName;
    private MessageType type;

    public enum MessageType {
        teacher, hosts, common
    }

    public CustomMessageBean(String msg, String avatar, String nickName) {
        this.msg = msg;
        this.avatar = avatar;
        this.nickName = nickName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }
}

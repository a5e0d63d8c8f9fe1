package com.elnovia.android.bean.gson.message;

import com.elnovia.android.bean.gson.person.PersonBean;

import java.io.Serializable;

/**
 * One message. status "1" is unread and "2" read; a message with an action2 group stands for a
 * whole category, and unread then counts its unread messages.
 */
public class MessageBean implements Serializable {
    private String messageid;
    private String action;
    private String action2;
    private String status;
    private String unread;
    private String inputtime;
    private PersonBean user;
    private MessageContentBean content;

    public String getMessageid() {
        return messageid;
    }

    public String getAction() {
        return action;
    }

    public String getAction2() {
        return action2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getInputtime() {
        return inputtime;
    }

    public PersonBean getUser() {
        return user;
    }

    public MessageContentBean getContent() {
        return content;
    }
}

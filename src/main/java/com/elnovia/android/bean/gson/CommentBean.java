/*
 * Holds one comment: content, frendly_time, id and support strings, the author as a PersonBean and
 * a list of ReplyBean replies. Only support has a setter, so it is the one field callers can
 * change after the object is filled.
 */
package com.elnovia.android.bean.gson;

import com.elnovia.android.bean.gson.person.PersonBean;

import java.util.ArrayList;

public class CommentBean {
    private String content;
    private String frendly_time;
    private String id;
    private ArrayList<ReplyBean> replylist;
    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    private String support;
    private PersonBean user;

    public String getContent() {
        return content;
    }

    public String getFrendly_time() {
        return frendly_time;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ReplyBean> getReplylist() {
        return replylist;
    }


    public PersonBean getUser() {
        return user;
    }

}

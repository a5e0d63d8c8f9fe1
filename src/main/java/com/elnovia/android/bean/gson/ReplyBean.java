/*
 * Holds the text and author of one reply for reading only; the class never sets them itself, so
 * each stays null unless whatever builds the object fills it.
 */
package com.elnovia.android.bean.gson;

import com.elnovia.android.bean.gson.person.PersonBean;

/**
 * One reply under a comment.
 */
public class ReplyBean {
    private String id;
    private String content;
    private PersonBean user;

    public String getContent() {
        return content;
    }

    public PersonBean getUser() {
        return user;
    }
}

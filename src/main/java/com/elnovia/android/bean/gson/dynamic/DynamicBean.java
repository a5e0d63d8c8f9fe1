/*
 * Represents one post in a feed, with its author, text, pictures, posting time, like state and
 * counts, and the item it shares. Only likes, is_like and comments have setters, so these three
 * can change in place after the post is loaded while the rest stays as received.
 */
package com.elnovia.android.bean.gson.dynamic;

import com.elnovia.android.bean.gson.person.PersonBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One post of the feed: its author, text, pictures, like and comment counts and the item it
 * shares (data, null for a plain post).
 */
public class DynamicBean implements Serializable {
    private String id;
    private String uid;
    /**
     * Serializing a post also writes user, data and each Picture, so their types must be
     * Serializable.
     */
    private PersonBean user;
    private String content;
    private ArrayList<Picture> picture;
    private String inputtime;
    /**
     * Counts are strings, so bumping one means parsing and writing it back; for example "12"
     * becomes "13" through setLikes.
     */
    private String likes;
    private String is_like;
    private String comments;
    private ObjectBean data;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public PersonBean getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<Picture> getPicture() {
        return picture;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public ObjectBean getData() {
        return data;
    }

    /** One picture of a post. */
    public static class Picture implements Serializable {
        private String url;
        private String alt;

        public String getUrl() {
            return url;
        }
    }
}

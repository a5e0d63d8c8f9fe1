/*
 * Holds one points task as parsed from the task answers, with nested tasks in children of the same
 * type, so a task list can be a tree of any depth. Everything is read-only apart from user_status,
 * which the screen can change after a claim so the row redraws without a reload. Being
 * Serializable, the whole tree, children included, can be handed between screens in one piece.
 */
package com.elnovia.android.bean.gson.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A points task: its state for the user (user_status 1 claimable, 2 claimed), points and sub-tasks.
 */
public class TaskBean implements Serializable {
    private int id;
    private int point;
    private int lock;
    /**
     * An int, so a task that arrives without this key reads as 0, which is neither claimable (1)
     * nor claimed (2).
     */
    private int user_status;
    private String name;
    private String title;
    private String type;
    private String data;
    private String description;
    private String url;
    private String islink;
    private String remark;
    private String thumb;
    private String user_num;
    private String total;
    private ArrayList<TaskBean> children;

    public int getId() {
        return id;
    }

    public int getPoint() {
        return point;
    }

    public int getLock() {
        return lock;
    }

    public int getUser_status() {
        return user_status;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIslink() {
        return islink;
    }

    public String getRemark() {
        return remark;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUser_num() {
        return user_num;
    }

    public String getTotal() {
        return total;
    }

    public ArrayList<TaskBean> getChildren() {
        return children;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }
}

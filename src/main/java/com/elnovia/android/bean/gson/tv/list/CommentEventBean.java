package com.elnovia.android.bean.gson.tv.list;

/**
 * EventBus event after a comment changed; flag tells the screens what happened.
 */
public class CommentEventBean {
    private int flag;

    public CommentEventBean(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}

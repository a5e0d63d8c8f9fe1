package com.elnovia.android.bean.gson.mine;

import java.util.List;

/**
 * The task list (taskListUrl): the one-off tasks (rows) and the daily ones.
 */
public class UsualTaskBean {
    private List<TaskBean> rows;
    private List<TaskBean> daily;

    public List<TaskBean> getRows() {
        return rows;
    }

    public List<TaskBean> getDaily() {
        return daily;
    }
}

package com.elnovia.android.bean.gson.live.group;

/**
 * Answer of the IM group info request.
 */
public class GroupListBean {
    private String error;
    private GroupListDataBean data;

    public String getError() {
        return error;
    }

    public GroupListDataBean getData() {
        return data;
    }
}

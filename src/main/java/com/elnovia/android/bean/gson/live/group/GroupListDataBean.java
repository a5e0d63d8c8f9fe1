package com.elnovia.android.bean.gson.live.group;

import java.util.ArrayList;

/**
 * IM group info: the number of members and the members.
 */
public class GroupListDataBean {
    private String memberNum;
    private ArrayList<GroupMemberBean> members;

    public String getMemberNum() {
        return memberNum;
    }

    public ArrayList<GroupMemberBean> getMembers() {
        return members;
    }
}

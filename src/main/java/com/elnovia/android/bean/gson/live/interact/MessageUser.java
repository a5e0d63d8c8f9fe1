package com.elnovia.android.bean.gson.live.interact;

import com.elnovia.android.bean.gson.live.group.GroupMemberBean;

/**
 * A user of an interactive room (on stage / on the microphone); the same fields as a group member.
 */
public class MessageUser extends GroupMemberBean {
}

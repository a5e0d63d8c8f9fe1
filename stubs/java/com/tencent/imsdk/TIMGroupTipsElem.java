/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMGroupTipsElem): who joined or left a group.
 */
package com.tencent.imsdk;

import java.util.List;

public class TIMGroupTipsElem extends TIMElem {

    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String opUser;
    private final List<String> userList;

    public TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String opUser, List<String> userList) {
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.opUser = opUser;
        this.userList = userList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }
}

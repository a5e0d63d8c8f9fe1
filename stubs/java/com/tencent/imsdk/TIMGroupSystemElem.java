/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMGroupSystemElem): a group system notice (e.g. group deleted).
 */
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {

    private final TIMGroupSystemElemType subtype;
    private final String groupId;

    public TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId) {
        this.subtype = subtype;
        this.groupId = groupId;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }
}

/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMGroupEventListener): members joined or left a group.
 */
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}

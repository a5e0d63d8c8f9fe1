/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMGroupSystemElemType): kinds of group system messages.
 */
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}

/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMGroupTipsType): kinds of group tips.
 */
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join,
    Quit
}

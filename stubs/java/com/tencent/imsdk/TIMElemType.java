/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMElemType): kinds of message elements.
 */
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Custom,
    GroupTips,
    GroupSystem
}

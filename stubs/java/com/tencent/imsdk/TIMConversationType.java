/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMConversationType).
 */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group,
    System
}

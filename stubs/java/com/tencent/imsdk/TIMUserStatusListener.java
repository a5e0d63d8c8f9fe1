/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMUserStatusListener): the signed-in user was forced off.
 */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}

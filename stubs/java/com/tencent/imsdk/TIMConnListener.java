/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMConnListener): connection state of the IM client.
 */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}

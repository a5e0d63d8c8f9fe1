/*
 * Stand-in for Tencent LiteAV (com.tencent.rtmp.TXLiveBase): SDK-wide settings; the app id is kept.
 */
package com.tencent.rtmp;

public final class TXLiveBase {

    private static String appId;

    private TXLiveBase() {
    }

    public static void setAppID(String id) {
        appId = id;
    }

    public static String getAppID() {
        return appId;
    }
}

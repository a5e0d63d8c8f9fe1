/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMSdkConfig): IM client settings.
 */
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int sdkAppId;
    /**
     * The log settings are only stored and never read, so this stub writes no log, unlike the real
     * SDK, which prints or saves its log according to them.
     */
    private boolean logPrint;
    private int logLevel;
    private String logPath;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        logPath = path;
        return this;
    }
}

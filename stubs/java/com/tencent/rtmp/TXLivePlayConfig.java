/*
 * Stand-in for Tencent LiteAV (com.tencent.rtmp.TXLivePlayConfig): live player settings.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {

    private boolean enableMessage;

    public void setEnableMessage(boolean enable) {
        enableMessage = enable;
    }

    public boolean isEnableMessage() {
        return enableMessage;
    }
}

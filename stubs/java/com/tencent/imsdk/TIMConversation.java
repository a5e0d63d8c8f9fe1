/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMConversation): a C2C, group or system conversation; sending
 * hands the message to the in-process IM (TIMManager), which delivers it to the message listeners.
 */
package com.tencent.imsdk;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, callback);
    }
}

/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMMessage): a message made of elements; the conversation and
 * the sender are set when it is sent.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<>();
    private TIMConversation conversation;
    private String sender = "";
    private long timestamp;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return timestamp;
    }

    void sent(TIMConversation conversation, String sender) {
        this.conversation = conversation;
        this.sender = sender;
        this.timestamp = System.currentTimeMillis() / 1000L;
    }
}

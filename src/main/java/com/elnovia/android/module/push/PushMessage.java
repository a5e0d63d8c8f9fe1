package com.elnovia.android.module.push;

/**
 * A pushed notification the user tapped: the push's id, the content it points at (type = modelid,
 * subType = typeid, targetId = id), a web address (extra) and its title and text.
 */
public class PushMessage {
    private final String messageId;
    private final String type;
    private final String subType;
    private final String targetId;
    private final String extra;
    private final String title;
    private final String content;

    public PushMessage(String messageId, String type, String subType, String targetId, String extra,
                       String title, String content) {
        this.messageId = messageId;
        this.type = type;
        this.subType = subType;
        this.targetId = targetId;
        this.extra = extra;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getExtra() {
        return extra;
    }
}

package com.elnovia.android.event;

/**
 * Event: replies of a homework record changed; count is how many were added.
 */
public class ReplyCountEvent {
    private final String recordId;
    private final int count;

    public ReplyCountEvent(String recordId, int count) {
        this.recordId = recordId;
        this.count = count;
    }

    public String getRecordId() {
        return recordId;
    }

    public int getCount() {
        return count;
    }

}

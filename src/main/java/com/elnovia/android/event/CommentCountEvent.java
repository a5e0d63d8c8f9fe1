package com.elnovia.android.event;

/**
 * Number of comments of one item (a song in the music box), posted on the EventBus when the
 * comments are loaded.
 */
public class CommentCountEvent {

    private final String id;
    private final int count;

    public CommentCountEvent(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}

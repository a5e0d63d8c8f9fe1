package com.elnovia.android.event;

/**
 * Event between the players of the lesson screen: status 0 the lesson video started (other
 * sound pauses), 1 other sound started (the lesson video stops).
 */
public class PlayerStatusEvent {
    private final int status;

    public PlayerStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

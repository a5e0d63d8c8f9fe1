package com.elnovia.android.event;

/**
 * EventBus event about locating; status 1: the location setup is done, the local channel may load.
 */
public class LocationEvent {
    private final int status;

    public LocationEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

package com.elnovia.android.event;

/**
 * Event: task 1 (watch the lesson) of a lesson was completed.
 */
public class TaskCompleteEvent {
    private String jiemuId;
    private String videoId;

    public String getJiemuId() {
        return jiemuId;
    }

    public void setJiemuId(String jiemuId) {
        this.jiemuId = jiemuId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}

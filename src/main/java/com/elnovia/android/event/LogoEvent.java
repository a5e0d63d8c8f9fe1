package com.elnovia.android.event;

/**
 * Posted on the EventBus when a page brings a logo to show: type 1 is the home page's logo (url).
 */
public class LogoEvent {
    private final int type;
    private final String url;

    public LogoEvent(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}

package com.elnovia.android.prefs;

/**
 * When an advert was closed (epoch seconds) and for how long it then stays hidden (seconds).
 */
public class AdSetting {
    private final String id;
    private final long time;
    private final long timeout;

    public AdSetting(String id, long time, long timeout) {
        this.id = id;
        this.time = time;
        this.timeout = timeout;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public long getTimeout() {
        return timeout;
    }
}

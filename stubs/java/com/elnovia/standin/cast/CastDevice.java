/*
 * Stand-in for a TV on the local network that accepts cast (DLNA / screen projection) requests:
 * one device as a cast search finds it (name and id). See TvRenderer.
 */
package com.elnovia.standin.cast;

public final class CastDevice {

    private final String id;
    private final String name;

    public CastDevice(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

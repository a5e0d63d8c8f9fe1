package com.elnovia.android.bean.gson.tv.mirror;

import com.elnovia.standin.cast.CastDevice;

/**
 * A TV found by the cast search, and whether the page is connecting to it.
 */
public class MirrorDeviceBean {
    private final CastDevice device;
    private boolean loading;

    public MirrorDeviceBean(CastDevice device) {
        this.device = device;
    }

    public CastDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}

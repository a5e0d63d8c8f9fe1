/*
 * Stand-in for Tencent LiteAV (com.tencent.liteav.device.TXDeviceManager): local device controls of a
 * TRTCCloud; this host has no camera to drive, the chosen side is kept.
 */
package com.tencent.liteav.device;

public class TXDeviceManager {

    private boolean frontCamera = true;

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}

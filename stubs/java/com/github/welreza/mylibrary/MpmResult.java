/*
 * Stand-in for the MPM pitch detector (com.github.welreza.mylibrary.MpmResult): one analysed block of
 * microphone samples: the pitch in Hz (-1 when none was found), the RMS level of the 16-bit samples and
 * the clarity c (0..1, the height of the chosen normalised-square-difference peak).
 */
package com.github.welreza.mylibrary;

public class MpmResult {
    public float pitch;
    public float rms;
    public float c;

    public MpmResult(float pitch, float rms, float c) {
        this.pitch = pitch;
        this.rms = rms;
        this.c = c;
    }
}

package com.elnovia.android.helper.tuner;

/**
 * One result of the pitch detector, handed to the tuner screen: the detected frequency in Hz.
 */
public class PitchResult {
    public final double frequency;

    public PitchResult(double frequency) {
        this.frequency = frequency;
    }
}

package com.elnovia.android.helper.tuner;

/**
 * The tuner's pitch detection results: a listener receives each pitch the processor accepts.
 */
public final class PitchDetector {

    private PitchDetector() {
    }

    public interface PitchListener {
        void onResult(PitchResult result);
    }
}

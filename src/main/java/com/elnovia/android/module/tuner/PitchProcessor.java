package com.elnovia.android.module.tuner;

import com.elnovia.android.helper.tuner.PitchDetector;
import com.elnovia.android.helper.tuner.PitchResult;

/**
 * Filters the pitch detector's blocks before the tuner shows them. Blocks without a pitch, with a
 * clarity below 0.9 or outside the mode's range are dropped. Mode 1 (chromatic) hands on every
 * remaining pitch. Mode 2 (zither strings, D2..D6) waits until three blocks in a row agree within
 * 30 cents and hands on their median, so the attack of a plucked string does not move the needle.
 */
public class PitchProcessor {
    private static final float MIN_CLARITY = 0.9f;
    private static final double MAX_SPREAD_CENTS = 30.0;
    private static final int WINDOW = 3;

    private PitchDetector.PitchListener listener;
    private int mode = 2;
    private final float[] window = new float[WINDOW];
    private int filled;

    public void setListener(PitchDetector.PitchListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        filled = 0;
    }

    /**
     * The detector's minimum RMS (16-bit samples) for a sensitivity of 0..10: 345 at 0 down to 45
     * at 10, so a more sensitive setting also hears quieter strings.
     */
    public int getMinRms(int sensitivity) {
        int s = Math.max(0, Math.min(10, sensitivity));
        return 45 + (10 - s) * 30;
    }

    public void process(float pitch, float clarity) {
        if (pitch <= 0 || clarity < MIN_CLARITY) {
            filled = 0;
            return;
        }
        if (mode == 1) {
            if (pitch >= 20 && pitch <= 4200) {
                deliver(pitch);
            }
            return;
        }
        if (pitch < 65 || pitch > 1300) {
            filled = 0;
            return;
        }
        for (int i = filled - 1; i >= 0; i--) {
            if (Math.abs(1200.0 * Math.log(pitch / window[i]) / Math.log(2.0)) > MAX_SPREAD_CENTS) {
                System.arraycopy(window, i + 1, window, 0, filled - i - 1);
                filled -= i + 1;
                break;
            }
        }
        if (filled == WINDOW) {
            System.arraycopy(window, 1, window, 0, WINDOW - 1);
            filled--;
        }
        window[filled++] = pitch;
        if (filled == WINDOW) {
            float[] sorted = window.clone();
            java.util.Arrays.sort(sorted);
            deliver(sorted[WINDOW / 2]);
        }
    }

    private void deliver(float pitch) {
        if (listener != null) {
            listener.onResult(new PitchResult(pitch));
        }
    }
}

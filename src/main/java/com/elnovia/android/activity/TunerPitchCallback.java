/*
 * Receives pitch detector results on the detector's thread and posts each one as a new
 * TunerPitchUpdateTask to the UI thread.
 */
package com.elnovia.android.activity;

import com.elnovia.android.helper.tuner.PitchDetector;
import com.elnovia.android.helper.tuner.PitchResult;

class TunerPitchCallback implements PitchDetector.PitchListener {
    final TunerActivity activity;
    /**
     * Written by the update task with the clamped cents offset.
     */
    double centsOffset;

    TunerPitchCallback(final TunerActivity activity) {
        this.activity = activity;
        this.centsOffset = 0.0;
    }
    
    @Override
    public void onResult(final PitchResult result) {
        this.activity.runOnUiThread(new TunerPitchUpdateTask(this, result));
    }
}

/*
 * Applies one pitch result to the tuner screen on the UI thread, in one of two modes. In mode 0,
 * it compares the pitch with a chosen string, picked automatically in auto mode. It then moves an
 * animated indicator and shows low, ok or high hints. In mode 1, it maps the pitch to the nearest
 * MIDI note and shows the name, pointer, cents meter and status indicators. It reads the
 * activity's fields and writes the offset back into the callback.
 */
package com.elnovia.android.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.elnovia.android.R;
import com.elnovia.android.helper.tuner.PitchResult;

import java.math.BigDecimal;
import java.math.RoundingMode;

class TunerPitchUpdateTask implements Runnable {
        final TunerPitchCallback callback;
        final PitchResult result;

        TunerPitchUpdateTask(final TunerPitchCallback callback, final PitchResult result)
        {
            this.callback = callback;
            this.result = result;
        }

        @Override 
        public void run() {
            // Declared as 1 because it serves as the loop index in auto mode, which starts at the
            // second string.
            int i = 1;
            if (this.callback.activity.modeIndex == 0) {
                // Rounds to two decimals with HALF_DOWN, so 110.125 Hz becomes 110.12.
                double pitchInHz = new BigDecimal(this.result.frequency).setScale(2, RoundingMode.HALF_DOWN)
                    .doubleValue();
                if (this.callback.activity.autoMode == 1 && TunerActivity.stringFrequencies.length > 0) {
                    // Picks the string frequency nearest the pitch, keeping the lower index on
                    // ties because the comparison is strict. For example, with strings 82.41 and
                    // 110.0 and a pitch of 100, the differences are 17.59 and 10, so the second
                    // string is picked.
                    int mostSimilar = 0;
                    double smallestDiff = Math.abs(TunerActivity.stringFrequencies[0] - pitchInHz);
                    
                    while (i < TunerActivity.stringFrequencies.length) {
                        double diff = Math.abs(TunerActivity.stringFrequencies[i] - pitchInHz);
                        if (diff < smallestDiff) {
                            smallestDiff = diff;
                            mostSimilar = i;
                        }
                        i += 1;
                    }
                    
                    // The selection is 1-based, hence the +1.
                    this.callback.activity.selectString(mostSimilar + 1, false);
                }
                
                // Only a selected string in range 1..length is compared.
                if (this.callback.activity.selectedString > 0 && this.callback.activity.selectedString <= TunerActivity.stringFrequencies.length) {
                    this.callback.centsOffset = TunerActivity.centsDiff(pitchInHz, TunerActivity.stringFrequencies[this.callback.activity.selectedString - 1]);
                    // The offset is clamped to plus or minus 50 cents, so the indicator never
                    // moves more than 50 × pixelsPerCent from its base.
                    if (this.callback.centsOffset > 50.0D) {
                        this.callback.centsOffset = 50D;
                    }

                    if (this.callback.centsOffset < -50D) {
                        this.callback.centsOffset = -50D;
                    }

                    if (this.callback.activity.binding.stringIndicator.getVisibility() == View.GONE) {
                        this.callback.activity.binding.stringIndicator.setVisibility(View.VISIBLE);
                    }

                    // Cancels any running animation before reusing the animator, which starts from
                    // the current indicatorX.
                    this.callback.activity.indicatorAnimator.cancel();

                    long cents = Math.round(this.callback.centsOffset);
                    float x = (float) (this.callback.activity.indicatorBaseX + cents * this.callback.activity.pixelsPerCent);
                    this.callback.activity.indicatorAnimator.setFloatValues(new float[]{this.callback.activity.indicatorX, x});
                    this.callback.activity.indicatorAnimator.start();

                    // Within plus or minus 10 cents counts as in tune. Sharp readings load the
                    // "_la" hint and flat readings the "_tui" hint, named with the string number
                    // formatted by twoDigitFormat. If loadDrawable returns null, the previous hint
                    // stays as it is.
                    if (this.callback.centsOffset >= -10.0D && this.callback.centsOffset <= 10.0D) {
                        this.callback.activity.binding.adjustHintImage.setVisibility(View.GONE);
                        this.callback.activity.binding.resultImage.setImageResource(R.drawable.ic_tuner_re_ok);
                    } else if (this.callback.centsOffset > 10.0D) {
                        this.callback.activity.binding.resultImage.setImageResource(R.drawable.ic_tuner_re_high);
                        Drawable reDrawable = this.callback.activity
                            .loadDrawable(
                                "ic_tuner_x_" + this.callback.activity.twoDigitFormat.format(this.callback.activity.selectedString) + "_la");
                        if (reDrawable != null) {
                            this.callback.activity.binding.adjustHintImage.setImageDrawable(reDrawable);
                            this.callback.activity.binding.adjustHintImage.setVisibility(View.VISIBLE);
                        }
                    } else if (this.callback.centsOffset < -10.0D) {
                        this.callback.activity.binding.resultImage.setImageResource(R.drawable.ic_tuner_re_low);
                        Drawable reDrawable = this.callback.activity
                            .loadDrawable(
                                "ic_tuner_x_" + this.callback.activity.twoDigitFormat.format(this.callback.activity.selectedString) + "_tui");
                        if (reDrawable != null) {
                            this.callback.activity.binding.adjustHintImage.setImageDrawable(reDrawable);
                            this.callback.activity.binding.adjustHintImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (this.callback.activity.modeIndex == 1) {
                double pitchInHz = new BigDecimal(this.result.frequency).setScale(2, RoundingMode.HALF_DOWN)
                    .doubleValue();
                // Converts frequency to a fractional MIDI number, 12·log2(f/A4)+69. With A4 at 440
                // and f at 445, this gives about 69.195.
                double midiNoteNumber = Math.log(pitchInHz / this.callback.activity.customA4Hz) / Math.log(2) * 12D + 69D;
                
                long pitchIndex = Math.round(midiNoteNumber);

                // Notes 1–127 are accepted. A zero frequency gives a log of minus infinity, and
                // NaN rounds to 0, so both are filtered out here.
                if (pitchIndex > 0 && pitchIndex < 128) {
                    // Cents from the nearest note: 69.195 gives round(19.5) = 20, which is classed
                    // "h", sharp.
                    int cents = (int) Math.round((midiNoteNumber - (double) pitchIndex) * 100D);

                    // Pitch class 0–11. Note 69 gives 9, which selects drawable suffix 10 and
                    // rotates the pointer by 270 degrees, 30 degrees per semitone.
                    int offsetDegree = (int) (pitchIndex % 12) + 0;

                    String type = Math.abs(cents) <= 10 ? "p" :
                        cents > 10 ? "h" :
                            cents < -10 ? "l" :
                                "";

                    Drawable drawable = this.callback.activity.loadDrawable("ic_tuner_pitch_name_" + type + "_" + (offsetDegree + 1));
                    if (drawable != null) {
                        this.callback.activity.binding.pitchNameImage.setVisibility(View.VISIBLE);
                        this.callback.activity.binding.pitchNameImage.setImageDrawable(drawable);
                    } else {
                        // A pitch-name image that is missing falls back to a default image.
                        this.callback.activity.binding.pitchNameImage.setImageResource(R.drawable.ic_tuner_12_pitch_default);
                    }

                    this.callback.activity.binding.pitchPointer.setVisibility(View.VISIBLE);
                    this.callback.activity.binding.pitchPointer.setRotation(offsetDegree * 30 + 0);
                    this.callback.activity.binding.centsMeter.setCents(cents);

                    String name = this.callback.activity.midiToNoteName((int) pitchIndex);
                    this.callback.activity.binding.noteNameText.setText(name);
                    this.callback.activity.binding.noteNameLabel.setText(name);

                    // Adds a plus sign only to positive values; negative values already carry
                    // their minus.
                    String centsLabel = cents > 0 ? "+" + cents : "" + cents;

                    this.callback.activity.binding.frequencyText.setText(this.callback.activity.centsFormat.format(pitchInHz) + "Hz");
                    this.callback.activity.binding.centsText.setText(centsLabel + "音分");
                    // Uses the same plus-or-minus 10 cent band as mode 0 to pick which of the
                    // three indicators is selected.
                    if (cents < -10) {
                        this.callback.activity.binding.lowIndicator.setSelected(true);
                        this.callback.activity.binding.okIndicator.setSelected(false);
                        this.callback.activity.binding.highIndicator.setSelected(false);
                    } else if (cents <= 10) {
                        this.callback.activity.binding.lowIndicator.setSelected(false);
                        this.callback.activity.binding.okIndicator.setSelected(true);
                        this.callback.activity.binding.highIndicator.setSelected(false);
                    } else if (cents > 10) {
                        this.callback.activity.binding.lowIndicator.setSelected(false);
                        this.callback.activity.binding.okIndicator.setSelected(false);
                        this.callback.activity.binding.highIndicator.setSelected(true);
                    }

                }

            }

        }

    }

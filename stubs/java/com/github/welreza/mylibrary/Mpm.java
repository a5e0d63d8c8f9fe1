/*
 * Stand-in for the MPM pitch detector (com.github.welreza.mylibrary.Mpm): records the microphone (mono,
 * 16-bit PCM) on a thread and finds the pitch of each block with the McLeod pitch method (normalised square
 * difference function, key maxima, parabolic interpolation). Blocks quieter than the minimum RMS give no pitch.
 * Results are handed to the Callback on the main thread.
 */
package com.github.welreza.mylibrary;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Records the microphone on its own thread and turns each full block of 2048 mono 16-bit samples
 * into an MpmResult, which it posts to the main thread. start launches that thread. The thread
 * uses the first listed sample rate that reports a positive minimum buffer size. It ends when the
 * running flag clears, a read returns nothing, or recording fails. A result reaches the callback
 * only if the detector is still running when the post runs, so stop drops results already queued.
 * After release, start and resume do nothing.
 */
public class Mpm {

    public interface Callback {
        void onPitch(MpmResult result);
    }

    private static final int[] SAMPLE_RATES = {44100, 22050, 16000, 8000};
    private static final int BLOCK = 2048;
    private static final double CUTOFF = 0.93;
    private static final double SMALL_CUTOFF = 0.5;
    private static final double LOWER_PITCH_CUTOFF = 40.0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Callback callback;
    private volatile int minRms = 0;
    private volatile boolean running;
    private boolean released;
    private Activity activity;
    private Thread thread;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Blocks whose RMS (of 16-bit samples) is below this give no pitch. */
    public void setMinRms(int minRms) {
        this.minRms = minRms;
    }

    public boolean isStart() {
        return running;
    }

    /** Starts recording and analysing (needs the RECORD_AUDIO permission). */
    public synchronized void start(Activity activity) {
        if (running || released) {
            return;
        }
        this.activity = activity;
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "mpm-pitch");
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /** Starts again after stop(), with the activity of the last start. */
    public synchronized void resume() {
        if (!running && activity != null) {
            start(activity);
        }
    }

    public synchronized void release() {
        stop();
        released = true;
        callback = null;
        activity = null;
    }

    private void record() {
        AudioRecord recorder = null;
        try {
            int sampleRate = 0;
            int bufferSize = 0;
            for (int rate : SAMPLE_RATES) {
                int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                if (min > 0) {
                    sampleRate = rate;
                    bufferSize = Math.max(min, BLOCK * 2);
                    break;
                }
            }
            if (sampleRate == 0) {
                running = false;
                return;
            }
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                running = false;
                return;
            }
            recorder.startRecording();
            short[] block = new short[BLOCK];
            while (running) {
                int filled = 0;
                while (running && filled < BLOCK) {
                    int n = recorder.read(block, filled, BLOCK - filled);
                    if (n <= 0) {
                        running = false;
                        break;
                    }
                    filled += n;
                }
                if (filled == BLOCK) {
                    deliver(analyse(block, sampleRate, minRms));
                }
            }
        } catch (SecurityException | IllegalStateException e) {
            running = false;
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                recorder.release();
            }
        }
    }

    private void deliver(final MpmResult result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Callback target = callback;
                if (target != null && running) {
                    target.onPitch(result);
                }
            }
        });
    }

    /** RMS and McLeod pitch of one block. */
    static MpmResult analyse(short[] samples, int sampleRate, int minRms) {
        int n = samples.length;
        double sum = 0;
        for (short s : samples) {
            sum += (double) s * s;
        }
        float rms = (float) Math.sqrt(sum / n);
        if (rms < minRms) {
            return new MpmResult(-1f, rms, 0f);
        }
        int maxLag = n / 2;
        double[] nsdf = new double[maxLag];
        for (int tau = 0; tau < maxLag; tau++) {
            double acf = 0;
            double divisor = 0;
            for (int j = 0; j < n - tau; j++) {
                acf += (double) samples[j] * samples[j + tau];
                divisor += (double) samples[j] * samples[j] + (double) samples[j + tau] * samples[j + tau];
            }
            nsdf[tau] = divisor == 0 ? 0 : 2 * acf / divisor;
        }

        // Key maxima: the highest point between each positively sloped zero crossing and the next
        // negatively sloped one.
        int[] peaks = new int[maxLag];
        int count = 0;
        int pos = 0;
        while (pos < (maxLag - 1) / 3 && nsdf[pos] > 0) {
            pos++;
        }
        while (pos < maxLag - 1 && nsdf[pos] <= 0) {
            pos++;
        }
        if (pos == 0) {
            pos = 1;
        }
        int best = 0;
        while (pos < maxLag - 1) {
            if (nsdf[pos] > nsdf[pos - 1] && nsdf[pos] >= nsdf[pos + 1]) {
                if (best == 0 || nsdf[pos] > nsdf[best]) {
                    best = pos;
                }
            }
            pos++;
            if (pos < maxLag - 1 && nsdf[pos] <= 0) {
                if (best > 0) {
                    peaks[count++] = best;
                    best = 0;
                }
                while (pos < maxLag - 1 && nsdf[pos] <= 0) {
                    pos++;
                }
            }
        }
        if (best > 0) {
            peaks[count++] = best;
        }
        if (count == 0) {
            return new MpmResult(-1f, rms, 0f);
        }

        double highest = Double.NEGATIVE_INFINITY;
        double[] interpolatedLag = new double[count];
        double[] interpolatedValue = new double[count];
        for (int i = 0; i < count; i++) {
            int tau = peaks[i];
            double a = nsdf[tau - 1];
            double b = nsdf[tau];
            double c = nsdf[tau + 1];
            double denominator = a - 2 * b + c;
            double shift = denominator == 0 ? 0 : 0.5 * (a - c) / denominator;
            interpolatedLag[i] = tau + shift;
            interpolatedValue[i] = b - 0.25 * (a - c) * shift;
            highest = Math.max(highest, interpolatedValue[i]);
        }
        if (highest < SMALL_CUTOFF) {
            return new MpmResult(-1f, rms, (float) Math.max(0, highest));
        }
        double threshold = CUTOFF * highest;
        for (int i = 0; i < count; i++) {
            if (interpolatedValue[i] >= threshold) {
                double pitch = sampleRate / interpolatedLag[i];
                if (pitch < LOWER_PITCH_CUTOFF) {
                    break;
                }
                return new MpmResult((float) pitch, rms, (float) Math.min(1.0, interpolatedValue[i]));
            }
        }
        return new MpmResult(-1f, rms, (float) highest);
    }
}

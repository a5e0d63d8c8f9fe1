/*
 * Keeps a metronome running on a main-looper handler. start posts the tick runnable, which plays a
 * tone, reports the beat to the listener and reposts itself every 60000 / speed milliseconds until
 * stop removes it. A second runnable counts down once a second and calls stop at zero. All state
 * is touched only on the main thread, so listener calls arrive there. A bound client reaches the
 * instance through MetronomeBinder and sets speed, beat, sound and listener; a separate start with
 * the isForeground extra adds the notification.
 */
package com.elnovia.android.module.beat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.elnovia.android.R;

/**
 * The metronome of the score screen: ticks at a speed (beats per minute) with an accented first
 * beat of each bar, optionally stops by itself after a countdown, and reports start, stop, each
 * beat and the countdown to its listener. Bound by the score screen; started in the foreground
 * so it keeps ticking while the screen is covered.
 */
public class MetronomeService extends Service {

    /**
     * setSpeed clamps every speed into this range, which also keeps the tick delay positive.
     */
    public static final int MIN_SPEED = 40;
    public static final int MAX_SPEED = 208;
    private static final int NOTIFICATION_ID = 3101;
    private static final String CHANNEL = "metronome";

    /** Sounds by key: {accented beat, other beats} as ToneGenerator tones. */
    public static final String SOUND_BEEP = "beep";
    public static final String SOUND_CLICK = "click";
    public static final String SOUND_WOOD = "wood";

    public interface MetronomeListener {
        void onCountdown(int seconds);

        void onEmphasisChanged(boolean emphasis, int beatIndex);

        void onPlayStart();

        void onPlayStop();
    }

    public class MetronomeBinder extends Binder {
        public MetronomeService getService() {
            return MetronomeService.this;
        }
    }

    private final IBinder binder = new MetronomeBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MetronomeListener listener;
    private ToneGenerator tone;
    /**
     * Beats per minute; the default 72 gives a tick every 60000 / 72 = 833 ms.
     */
    private int speed = 72;
    private int beat = 4;
    private int beatIndex;
    private boolean playing;
    /**
     * Seconds left before the automatic stop; 0 means no countdown is pending.
     */
    private int countdown;
    private String soundKey = SOUND_BEEP;
    private boolean showNotification = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            boolean emphasis = beatIndex == 0;
            playTone(emphasis);
            if (listener != null) {
                listener.onEmphasisChanged(emphasis, beatIndex);
            }
            // Wraps the index after beat ticks, e.g. with beat 4 the indices run 0, 1, 2, 3, 0;
            // Math.max keeps the modulo away from zero.
            beatIndex = (beatIndex + 1) % Math.max(1, beat);
            handler.postDelayed(this, 60000L / speed);
        }
    };

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                return;
            }
            countdown--;
            if (listener != null) {
                listener.onCountdown(countdown);
            }
            // Zero stops playback and ends the chain; otherwise it reposts, so setCountdown(3)
            // reports 3, then 2, 1 and 0 a second apart.
            if (countdown == 0) {
                stop();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is shown only when the starter passes isForeground and
        // setShowNotification has not turned it off; START_NOT_STICKY keeps the system from
        // recreating the service after killing it.
        if (intent != null && intent.getBooleanExtra("isForeground", false) && showNotification) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // stop removes the pending tick, and clearCountdown still reports 0 to the listener,
        // before the tone generator is released.
        stop();
        clearCountdown();
        if (tone != null) {
            tone.release();
            tone = null;
        }
        super.onDestroy();
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "节拍器", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("节拍器")
                .setContentText(speed + " 拍/分")
                .setOngoing(true)
                .build();
    }

    public void setListener(MetronomeListener listener) {
        this.listener = listener;
    }

    /** Without the notification the service leaves the foreground (its screen is in front). */
    public void setShowNotification(boolean show) {
        showNotification = show;
        if (!show) {
            // Turning it back on does not re-enter the foreground; only a later onStartCommand
            // with the extra does.
            stopForeground(true);
        }
    }

    public void setSpeed(int speed) {
        this.speed = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));
    }

    public int getSpeed() {
        return speed;
    }

    /** Beats of a bar; the first of each is accented. */
    public void setBeat(int beat) {
        // Resetting the index makes the next tick the accented first beat of a new bar.
        this.beat = Math.max(1, beat);
        beatIndex = 0;
    }

    public void setSoundKey(String key) {
        if (key != null) {
            soundKey = key;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        // A second start would post a second tick chain and double the tempo, so it is ignored
        // while playing.
        if (playing) {
            return;
        }
        playing = true;
        beatIndex = 0;
        // post rather than postDelayed, so the first, accented beat sounds at once.
        handler.post(tick);
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    public void stop() {
        // Callbacks are removed before the flag check, so a pending tick is cleared even when
        // playing is already false.
        handler.removeCallbacks(tick);
        if (!playing) {
            return;
        }
        playing = false;
        if (listener != null) {
            listener.onPlayStop();
        }
    }

    /** Stops the metronome after the given seconds, reporting every second. */
    public void setCountdown(int seconds) {
        // A new countdown cancels the pending one first; zero or a negative value just cancels,
        // without telling the listener.
        handler.removeCallbacks(countdownTick);
        countdown = Math.max(0, seconds);
        if (countdown > 0) {
            if (listener != null) {
                listener.onCountdown(countdown);
            }
            handler.postDelayed(countdownTick, 1000);
        }
    }

    public void clearCountdown() {
        handler.removeCallbacks(countdownTick);
        countdown = 0;
        if (listener != null) {
            listener.onCountdown(0);
        }
    }

    private void playTone(boolean emphasis) {
        try {
            // Created lazily at volume 90 of 100 and kept until onDestroy releases it.
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 90);
            }
            int type;
            switch (soundKey) {
                case SOUND_CLICK:
                    type = emphasis ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_PROMPT;
                    break;
                case SOUND_WOOD:
                    type = emphasis ? ToneGenerator.TONE_DTMF_1 : ToneGenerator.TONE_DTMF_0;
                    break;
                default:
                    type = emphasis ? ToneGenerator.TONE_PROP_BEEP2 : ToneGenerator.TONE_PROP_BEEP;
                    break;
            }
            // Each tone lasts 60 ms, shorter than the 288 ms gap at the top speed of 208.
            tone.startTone(type, 60);
        } catch (RuntimeException e) {
            // No audio output (e.g. no sound device): the beats are still reported.
        }
    }
}

/*
 * Counts down to a time parsed from a string and shows what remains as two-digit days, hours,
 * minutes and seconds. A Handler on the thread that builds the view re-posts TICK once per second
 * while time remains and the view is not finished. When time runs out, or stop has been called,
 * the next tick writes zeros and posts nothing more. Ticks are cancelled on detach and restarted
 * at once on attach, and start replaces any pending tick.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

public class CountdownView extends FrameLayout {
    public static final int TICK = 1;


    private boolean finished = false;
    /**
     * Seconds since the epoch, because the tick compares it with the current milliseconds divided
     * by 1000.
     */
    long endTime;
    TextView dayView, hourView, minuteView, secondView;

    public CountdownView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TICK) {

                long now = System.currentTimeMillis();
                // Division binds first, so the current milliseconds become seconds before the
                // subtraction.
                long timeLeft = endTime - now / 1000;
                if (timeLeft > 0 && !finished) {
                   // Re-posts before updating the text, so each tick schedules the next one while
                   // time remains.
                   tickHandler.sendEmptyMessageDelayed(TICK, 1000);
                    // Example: 90061 seconds left gives 1 day, 1 hour, 1 minute and 1 second,
                    // shown as 01 01 01 01.
                    long seconds = timeLeft % 60;
                    long minutes = timeLeft % 3600 / 60;
                    long hours = timeLeft % 86400 / 3600;
                    long days = timeLeft / 86400;

                    dayView.setText(twoDigits(days));
                    hourView.setText(twoDigits(hours));
                    minuteView.setText(twoDigits(minutes));
                    secondView.setText(twoDigits(seconds));

                } else {
                    dayView.setText("00");
                    hourView.setText("00");
                    minuteView.setText("00");
                    secondView.setText("00");
                }
            }
        }
    };

    /**
     * Pads 0 to 9 with a leading zero. Values of 10 and above print as they are, so 123 days shows
     * "123".
     */
    private String twoDigits(long t) {
        if (t >= 10) {
            return String.valueOf(t);
        }
        return "0" + t;
    }

    private void init(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(R.layout.view_countdown_small, null);
        addView(root, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dayView = root.findViewById(R.id.day);
        hourView = root.findViewById(R.id.hour);
        minuteView = root.findViewById(R.id.minute);
        secondView = root.findViewById(R.id.second);
    }


    public void start(String start_time) {
        setVisibility(View.VISIBLE);
        this.endTime = CommonUtils.parseTimestamp(start_time);
        finished = false;
        tickHandler.removeMessages(TICK);
       // If attached, the first update comes after one second (attaching ticks at once); the
       // layout's own text shows until then.
       tickHandler.sendEmptyMessageDelayed(TICK, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when start has set a positive end time and stop has not been called since.
        if (endTime > 0 && !finished) {
            tickHandler.removeMessages(TICK);
            tickHandler.sendEmptyMessage(TICK);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        tickHandler.removeMessages(TICK);
        super.onDetachedFromWindow();
    }

    /**
     * finished stays true until the next start, which sets it back to false.
     */
    public void stop() {
        finished = true;
        setVisibility(View.GONE);
    }


}

/*
 * Shows a system notice as a text line and hides it again after a fixed delay. Each call to
 * showMessage restarts the countdown, so a burst of messages keeps the view up until five seconds
 * after the last one.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SystemMessageView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Delay in milliseconds before hideRunnable sets the view to GONE.
     */
    private int displayDuration = 5 * 1000;
    /**
     * Created in each constructor with the no-argument Handler, so it posts to the looper of the
     * thread that built the view.
     */
    private Handler handler;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public SystemMessageView(Context context) {
        super(context);
        handler = new Handler();
    }

    public SystemMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public SystemMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
    }

    public void showMessage(String message) {
        // A null or blank message leaves the previous text in place, but the view is still shown
        // and the timer still restarts.
        if (null != message && message.trim().length() > 0) {
            setText("系统通知：" + message);
        }
        setVisibility(View.VISIBLE);
        // Removing the pending hide first means only one hide is ever queued, so an earlier
        // message cannot cut a newer one short.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, displayDuration);
    }
}

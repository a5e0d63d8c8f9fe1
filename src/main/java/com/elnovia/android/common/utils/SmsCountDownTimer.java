package com.elnovia.android.common.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The "get code" button while an SMS code is on its way: disabled and counting down 60 seconds,
 * then enabled again for another try.
 */
public class SmsCountDownTimer extends CountDownTimer {

    private static final long TOTAL = 60 * 1000;

    private final TextView button;
    private final int countingBg;
    private final int readyBg;
    private final String readyText;

    public SmsCountDownTimer(Context context, TextView button) {
        this(context, button, 0, 0, "重新获取");
    }

    /** The backgrounds (0 keeps the current one) while counting and when ready, and the ready text. */
    public SmsCountDownTimer(Context context, TextView button, int countingBg, int readyBg, String readyText) {
        super(TOTAL, 1000);
        this.button = button;
        this.countingBg = countingBg;
        this.readyBg = readyBg;
        this.readyText = readyText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        if (countingBg != 0) {
            button.setBackgroundResource(countingBg);
        }
        button.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        if (readyBg != 0) {
            button.setBackgroundResource(readyBg);
        }
        button.setText(readyText);
    }
}

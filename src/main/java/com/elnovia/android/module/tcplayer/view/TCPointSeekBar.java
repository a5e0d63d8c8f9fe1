/*
 * Wraps the platform seek bar so that its progress and touch callbacks reach a listener typed to
 * TCPointSeekBar. setOnSeekBarChangeListener adapts the given listener into a
 * SeekBar.OnSeekBarChangeListener that forwards each of the three events with this bar in place of
 * the generic SeekBar.
 */
package com.elnovia.android.module.tcplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar of the replay and casting players; it reports to its own listener, which gets the
 * bar itself.
 */
public class TCPointSeekBar extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(TCPointSeekBar seekBar);

        void onStopTrackingTouch(TCPointSeekBar seekBar);
    }

    /** A tap on a marked point of the bar. */
    public interface OnSeekBarTouchListener {
        void onPointTouch(View view, int position);
    }

    public TCPointSeekBar(Context context) {
        super(context);
    }

    public TCPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // A null listener clears the platform listener instead of being wrapped, so the forwarding
        // methods never call null. Each call replaces the earlier wrapper.
        super.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is passed on unchanged, which tells a drag apart from a setProgress
                // call.
                listener.onProgressChanged(TCPointSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(TCPointSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(TCPointSeekBar.this);
            }
        });
    }
}

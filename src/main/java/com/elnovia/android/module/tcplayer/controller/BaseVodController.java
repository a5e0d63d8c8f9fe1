package com.elnovia.android.module.tcplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * Base of the controller layers laid over a video player: they are shown and hidden with the
 * player's controls and report when the user locks or unlocks screen rotation.
 */
public abstract class BaseVodController extends RelativeLayout {

    /** Told when the rotation lock of the player is turned on or off. */
    public interface RotateLockListener {
        void onRotateLockChanged(boolean lockOn);
    }

    protected LayoutInflater inflater;
    /** Which layout the controller shows (set by the subclass). */
    protected int viewType;
    /** Whether the content was bought. */
    protected boolean bought;
    protected RotateLockListener rotateLockListener;

    public BaseVodController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVodController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
    }

    public void setRotateLockListener(RotateLockListener listener) {
        this.rotateLockListener = listener;
    }

    /** Turns the rotation lock on or off and tells the listener. */
    public void setRotateLocked(boolean locked) {
        if (rotateLockListener != null) {
            rotateLockListener.onRotateLockChanged(locked);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        onShow();
    }

    public void hide() {
        setVisibility(GONE);
        onHide();
    }

    abstract void onShow();

    abstract void onHide();
}

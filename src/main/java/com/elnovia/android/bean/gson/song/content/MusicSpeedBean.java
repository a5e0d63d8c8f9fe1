package com.elnovia.android.bean.gson.song.content;

/**
 * The music box's playback speed, posted on the EventBus by MusicService. flag 1: asked for by
 * the speed dialog while a song is prepared; 0: asked for before playback started (no speed);
 * 2: a plain report of the speed.
 */
public class MusicSpeedBean {

    private float speed;
    private int flag;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}

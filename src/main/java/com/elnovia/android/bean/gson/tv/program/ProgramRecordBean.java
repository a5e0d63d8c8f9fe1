package com.elnovia.android.bean.gson.tv.program;

/**
 * Where a video file was left: the position and the length, in seconds.
 */
public class ProgramRecordBean {

    private int playProgress;
    private int playLength;

    public ProgramRecordBean(int playProgress, int playLength) {
        this.playProgress = playProgress;
        this.playLength = playLength;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public int getPlayLength() {
        return playLength;
    }
}

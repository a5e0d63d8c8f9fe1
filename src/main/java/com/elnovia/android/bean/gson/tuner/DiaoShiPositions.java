package com.elnovia.android.bean.gson.tuner;

/**
 * A piece (乐曲) and the tuning it is played in.
 */
public class DiaoShiPositions {
    private String id;
    private String title;
    private DiaoShi music_mode;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public DiaoShi getMusic_mode() {
        return music_mode;
    }
}

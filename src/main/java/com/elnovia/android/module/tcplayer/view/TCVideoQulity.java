package com.elnovia.android.module.tcplayer.view;

import java.io.Serializable;

/**
 * One quality (清晰度) of a video: its key name ("SD", "HD", "FHD"), the definition it stands for
 * (the same keys), the label shown (title) and the stream address of that quality.
 */
public class TCVideoQulity implements Serializable {
    public int index;
    public String name;
    public String title;
    public String definition;
    public String url;

    public TCVideoQulity() {
    }

    public TCVideoQulity(int index, String name, String title, String definition, String url) {
        this.index = index;
        this.name = name;
        this.title = title;
        this.definition = definition;
        this.url = url;
    }
}

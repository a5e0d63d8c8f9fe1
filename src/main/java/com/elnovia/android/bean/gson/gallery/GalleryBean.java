package com.elnovia.android.bean.gson.gallery;

import java.io.Serializable;

/**
 * A banner of a gallery; setting holds its picture and link.
 */
public class GalleryBean implements Serializable {
    private String id;
    private String name;
    private SettingBean setting;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SettingBean getSetting() {
        return setting;
    }
}

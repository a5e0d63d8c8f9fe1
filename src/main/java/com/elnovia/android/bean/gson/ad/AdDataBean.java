/*
 * Carries one ad of an ad space: its own id, the id of the space it sits in, and a nested Setting
 * with the picture URL, link URL and alt text, all read through getters.
 */
package com.elnovia.android.bean.gson.ad;

import java.io.Serializable;

/**
 * An ad of an ad space: its picture, link and alt text are in setting.
 */
public class AdDataBean implements Serializable {
    private String id;
    private String spaceid;
    private Setting setting;

    public String getId() {
        return id;
    }

    public String getSpaceid() {
        return spaceid;
    }

    public Setting getSetting() {
        return setting;
    }

    /**
     * Must stay Serializable, since serializing an AdDataBean also writes its setting.
     */
    public static class Setting implements Serializable {
        private String imageurl;
        private String linkurl;
        private String alt;

        public String getImageurl() {
            return imageurl;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getAlt() {
            return alt;
        }
    }
}

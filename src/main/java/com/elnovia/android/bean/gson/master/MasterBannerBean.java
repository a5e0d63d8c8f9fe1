/*
 * Adapts a gallery item to the banner view. The view reads getXBannerUrl, which takes the image
 * url out of setting.
 */
package com.elnovia.android.bean.gson.master;

import com.elnovia.android.bean.gson.gallery.SettingBean;

/**
 * One page of the master-class banner, built from a gallery item; the banner draws
 * getXBannerUrl().
 */
public class MasterBannerBean {
    private String id;
    private String name;
    private SettingBean setting;

    /**
     * Returns null when no setting was set, instead of throwing; with a setting whose imageurl is
     * "a.png" it returns "a.png".
     */
    public String getXBannerUrl() {
        return setting == null ? null : setting.getImageurl();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SettingBean getSetting() {
        return setting;
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }
}

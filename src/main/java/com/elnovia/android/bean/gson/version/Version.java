package com.elnovia.android.bean.gson.version;

/**
 * A newer build of the app, as the version check answers it (data present only when one exists).
 */
public class Version {
    private String version;
    private String url;
    private String description;
}

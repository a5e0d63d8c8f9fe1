/*
 * Read-only picture entry from JSON: an image url and its alt text, both strings.
 */
package com.elnovia.android.bean.gson.score.content;

import java.io.Serializable;

public class PicBean implements Serializable {
    private String url;
    private String alt;

    public String getAlt() {
        return alt;
    }

    public String getUrl() {
        return url;
    }


}

/*
 * Holds the flv, m3u8 and rtmp strings, each read through its own getter.
 */
package com.elnovia.android.bean.gson;

public class PlayUrlBean {

    private String flv;
    private String m3u8;
    private String rtmp;

    public String getFlv() {
        return flv;
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getRtmp() {
        return rtmp;
    }

}

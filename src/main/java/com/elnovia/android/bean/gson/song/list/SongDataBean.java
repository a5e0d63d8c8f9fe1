package com.elnovia.android.bean.gson.song.list;

/**
 * Response of a song list, song column or casual list: error "0" on success, the list in data.
 */
public class SongDataBean {

    private String error;
    private String msg;
    private SonglistBean data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public SonglistBean getData() {
        return data;
    }
}

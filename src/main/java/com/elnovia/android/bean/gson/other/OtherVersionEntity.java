package com.elnovia.android.bean.gson.other;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * One page of the other versions of a song, score or video: {error, rows, total}.
 */
public class OtherVersionEntity {
    private int error;
    private ArrayList<ContentBean> rows;

    public int getError() {
        return error;
    }

    /** Never null, so an answer without rows reads as an empty page. */
    public ArrayList<ContentBean> getRows() {
        return rows == null ? new ArrayList<ContentBean>() : rows;
    }
}

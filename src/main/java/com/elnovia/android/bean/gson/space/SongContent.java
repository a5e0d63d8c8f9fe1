package com.elnovia.android.bean.gson.space;

import com.elnovia.android.bean.gson.recommend.ContentBean;

/**
 * A song column of a space (works list row type 2).
 */
public class SongContent extends ContentBean {

    @Override
    public int getItemType() {
        return 2;
    }
}

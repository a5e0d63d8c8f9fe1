package com.elnovia.android.bean.gson.space;

import com.elnovia.android.bean.gson.recommend.ContentBean;

/**
 * A video column or live class of a space (works list row type 0).
 */
public class TvContent extends ContentBean {

    @Override
    public int getItemType() {
        return 0;
    }
}

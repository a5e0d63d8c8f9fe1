package com.elnovia.android.bean.gson.space;

import com.elnovia.android.bean.gson.recommend.ContentBean;

/**
 * A score column of a space (works list row type 1).
 */
public class ScoreContent extends ContentBean {

    @Override
    public int getItemType() {
        return 1;
    }
}

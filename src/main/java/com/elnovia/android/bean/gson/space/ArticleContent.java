package com.elnovia.android.bean.gson.space;

import com.elnovia.android.bean.gson.recommend.ContentBean;

/**
 * An article of a space (works list row type 3).
 */
public class ArticleContent extends ContentBean {

    @Override
    public int getItemType() {
        return 3;
    }
}

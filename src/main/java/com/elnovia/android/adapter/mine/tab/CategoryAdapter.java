package com.elnovia.android.adapter.mine.tab;

import android.content.Context;

import com.elnovia.android.bean.gson.mine.CategoryBean;

import java.util.ArrayList;

/**
 * The categories of the video tab of the Mine page (videos 31); built empty, it also stands in
 * for a collapsed content list.
 */
public class CategoryAdapter extends MineTabAdapter {

    public CategoryAdapter(Context context, ArrayList<CategoryBean> beans) {
        super(context, beans, "31");
    }

    /** The same tab on another user's page (HisActivity). */
    public CategoryAdapter(Context context, ArrayList<CategoryBean> beans, String spaceId, String avatar,
                           String author) {
        this(context, beans);
        this.spaceId = spaceId;
        this.avatar = avatar;
        this.author = author;
    }
}

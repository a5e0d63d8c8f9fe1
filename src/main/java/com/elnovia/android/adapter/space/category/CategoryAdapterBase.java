package com.elnovia.android.adapter.space.category;

import android.content.Context;

import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.mine.CategoryBean;

import java.util.ArrayList;

/**
 * Base of the category lists above a user's works tabs: the entries (CategoryBean) and the space
 * they belong to.
 */
public abstract class CategoryAdapterBase extends BaseListAdapter<CategoryBean> {

    protected String spaceId;
    protected String avatar;
    protected String author;

    public CategoryAdapterBase(Context context, ArrayList<CategoryBean> beans, String spaceId, String avatar, String author) {
        super(context, beans);
        this.spaceId = spaceId;
        this.avatar = avatar;
        this.author = author;
    }
}

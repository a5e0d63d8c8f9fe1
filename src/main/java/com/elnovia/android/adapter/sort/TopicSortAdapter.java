/*
 * Supplies the second line of each sort row as the item's zhengren value, or an empty string when
 * it is null. The rest of each row comes from SortAdapter.
 */
package com.elnovia.android.adapter.sort;

import android.content.Context;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Reordering the songs of a song list or album.
 */
public class TopicSortAdapter extends SortAdapter {

    public TopicSortAdapter(Context context, ArrayList<ContentBean> list) {
        super(context, list);
    }

    @Override
    protected String infoOf(ContentBean bean) {
        return bean.getZhengren() == null ? "" : bean.getZhengren();
    }
}

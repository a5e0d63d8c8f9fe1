/*
 * Supplies the second line of each sort row as the item's duration, or an empty string when it has
 * none. The rest of each row comes from SortAdapter.
 */
package com.elnovia.android.adapter.sort;

import android.content.Context;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Reordering the videos of a video column.
 */
public class AlbumSortAdapter extends SortAdapter {

    public AlbumSortAdapter(Context context, ArrayList<ContentBean> list) {
        super(context, list);
    }

    @Override
    protected String infoOf(ContentBean bean) {
        return bean.getDuration() == null ? "" : bean.getDuration();
    }
}

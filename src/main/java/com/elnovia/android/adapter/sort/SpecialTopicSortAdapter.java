package com.elnovia.android.adapter.sort;

import android.content.Context;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Reordering the scores of a score list or score column.
 */
public class SpecialTopicSortAdapter extends SortAdapter {

    public SpecialTopicSortAdapter(Context context, ArrayList<ContentBean> list) {
        super(context, list);
    }

    @Override
    protected String infoOf(ContentBean bean) {
        return bean.getZhengren() == null ? "" : bean.getZhengren();
    }
}

package com.elnovia.android.adapter.space.content;

import android.content.Context;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Rows of one works tab of a user's page (lists of songs 21, of scores 29, articles 1); a tap
 * opens the item by its modelid.
 */
public class TabListAdapter extends SongListAdapter {

    /** The tab's kind of content. */
    public final String modelid;

    public TabListAdapter(Context context, String modelid, ArrayList<ContentBean> beans) {
        super(context, beans);
        this.modelid = modelid;
    }
}

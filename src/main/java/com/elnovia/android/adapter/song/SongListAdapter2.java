package com.elnovia.android.adapter.song;

import android.content.Context;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * The content rows under the product and musician pages; the same rows as a user page's list.
 */
public class SongListAdapter2 extends com.elnovia.android.adapter.space.content.SongListAdapter {

    public SongListAdapter2(Context context, ArrayList<ContentBean> beans) {
        super(context, beans);
    }
}

package com.elnovia.android.adapter.mine.content;

import android.content.Context;

import com.elnovia.android.adapter.space.content.SongListAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Rows of the logged-in user's own content (video columns, articles) on the Mine page; a tap
 * opens the item by its modelid.
 */
public class MineContentAdapter extends SongListAdapter {

    public MineContentAdapter(Context context, ArrayList<ContentBean> beans) {
        super(context, beans);
    }
}

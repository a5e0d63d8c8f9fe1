package com.elnovia.android.adapter.mine.content;

import android.content.Context;

import com.elnovia.android.adapter.space.content.SongListAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Rows of the last content tab of the Mine page (专题); a tap opens the item by its modelid.
 */
public class MineVideoAdapter extends SongListAdapter {

    public MineVideoAdapter(Context context, ArrayList<ContentBean> beans) {
        super(context, beans);
    }
}

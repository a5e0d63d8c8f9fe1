package com.elnovia.android.adapter.mine.content;

import android.content.Context;

import com.elnovia.android.adapter.space.content.TabListAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Rows of the lists the logged-in user created, for one kind (song lists 21, score lists 29).
 */
public class MineKeyContentAdapter extends TabListAdapter {

    public MineKeyContentAdapter(Context context, String modelid, ArrayList<ContentBean> beans) {
        super(context, modelid, beans);
    }
}

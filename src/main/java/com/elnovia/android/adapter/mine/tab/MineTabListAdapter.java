package com.elnovia.android.adapter.mine.tab;

import android.content.Context;

import com.elnovia.android.bean.gson.mine.CategoryBean;

import java.util.ArrayList;

/**
 * The categories of a list tab of the Mine page (song lists 21, score lists 29, articles 1,
 * musician 23).
 */
public class MineTabListAdapter extends MineTabAdapter {

    public MineTabListAdapter(Context context, ArrayList<CategoryBean> beans, String modelid) {
        super(context, beans, modelid);
    }
}

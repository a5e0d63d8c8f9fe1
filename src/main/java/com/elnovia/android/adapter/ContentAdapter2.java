package com.elnovia.android.adapter;

import com.elnovia.android.adapter.space.content.SongListAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Rows of a user's music columns and lists (video columns 31, score columns 28, albums 20, a
 * user's own lists); each row opens its item by the item's modelid.
 */
public class ContentAdapter2 extends SongListAdapter {

    public ContentAdapter2(BaseActivity activity, boolean mine, ArrayList<ContentBean> contents, String modelid) {
        super(activity, contents);
    }

    public void setData(ArrayList<ContentBean> contents) {
        notifyDataSetChanged(contents);
    }
}

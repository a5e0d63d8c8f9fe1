package com.elnovia.android.adapter.tv.column;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * The programmes of a video column on its page; the page's list handles the taps (it may return
 * the chosen programme instead of playing it).
 */
public class ColumnContentAdapter extends ColumnAdapter {

    public ColumnContentAdapter(BaseActivity activity, ArrayList<ContentBean> beans) {
        super(activity, beans);
        opensRows = false;
    }
}

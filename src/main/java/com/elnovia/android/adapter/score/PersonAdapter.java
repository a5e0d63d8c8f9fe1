package com.elnovia.android.adapter.score;

import com.elnovia.android.app.activity.BaseActivity;

/**
 * The people row of a column list (the same row as the feed's, without follow buttons).
 */
public class PersonAdapter extends com.elnovia.android.adapter.dynamic.PersonAdapter {

    public PersonAdapter(BaseActivity activity) {
        super(activity, true);
    }
}

/*
 * Gives the info text for each row of the CloudAdapter list: the score's zhengren value when
 * non-empty, otherwise the fixed label 曲谱.
 */
package com.elnovia.android.adapter.score;

import android.content.Context;

import com.elnovia.android.adapter.CloudAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Scores of the download list not yet downloaded here.
 */
public class CloudScoreAdapter extends CloudAdapter {

    /**
     * The download click listener is passed to CloudAdapter unchanged.
     */
    public CloudScoreAdapter(Context context, ArrayList<ContentBean> list, OnDownloadClickListener listener) {
        super(context, list, listener);
    }

    @Override
    protected String infoOf(ContentBean bean) {
        return CommonUtils.isNotEmpty(bean.getZhengren()) ? bean.getZhengren() : "曲谱";
    }
}

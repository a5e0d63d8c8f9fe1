/*
 * Fills the second line of each row with the song's zhengren value, or "筝曲" when that is empty.
 * Everything else is inherited from CloudAdapter, which also receives the download click listener.
 */
package com.elnovia.android.adapter.song;

import android.content.Context;

import com.elnovia.android.adapter.CloudAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Songs of the download list not yet downloaded here.
 */
public class CloudSongAdapter extends CloudAdapter {

    public CloudSongAdapter(Context context, ArrayList<ContentBean> list, OnDownloadClickListener listener) {
        super(context, list, listener);
    }

    @Override
    protected String infoOf(ContentBean bean) {
        return CommonUtils.isNotEmpty(bean.getZhengren()) ? bean.getZhengren() : "筝曲";
    }
}

/*
 * Topic detail: the topic row plus four RowData<ContentBean> groups named pu, qu, video and
 * lunwen, with accessors from Lombok.
 */
package com.elnovia.android.bean.gson.qu_topic;

import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import lombok.Data;

/**
 * 专题
 */
@Data
public class QuTopicDetail {
    private QuTopic row;
    private RowData<ContentBean> pu;
    private RowData<ContentBean> qu;
    private RowData<ContentBean> video;
    private RowData<ContentBean> lunwen;
}

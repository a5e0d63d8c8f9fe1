/*
 * Gathers one RowData section for each kind of search result: ContentBean for the content kinds,
 * and QuTopic, ZhengrenBean, ProductBean and NewsBean for the rest. No setters exist, and each
 * getter returns its section exactly as stored.
 */
package com.elnovia.android.bean.gson.search;

import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;

/**
 * The composite search answer: the first matches of each kind with the total of each. A section
 * is null when the answer leaves it out.
 */
public class SearchIndexBean {
    /**
     * search_entry and entry differ in type: search_entry holds ContentBean rows, while entry
     * holds QuTopic rows.
     */
    private RowData<ContentBean> search_entry;
    private RowData<QuTopic> entry;
    private RowData<ZhengrenBean> zhengren;
    private RowData<ProductBean> live;
    private RowData<ContentBean> video;
    private RowData<ContentBean> jiemu;
    private RowData<ContentBean> qudan;
    private RowData<ContentBean> qu;
    private RowData<ContentBean> pudan;
    private RowData<ContentBean> pu;
    /**
     * NewsBean implements MultiItemEntity, so these rows can go straight into a multi-type list
     * adapter that switches on their itemType.
     */
    private RowData<NewsBean> news;

    public RowData<ContentBean> getSearch_entry() {
        return search_entry;
    }

    public RowData<QuTopic> getEntry() {
        return entry;
    }

    public RowData<ZhengrenBean> getZhengren() {
        return zhengren;
    }

    public RowData<ProductBean> getLive() {
        return live;
    }

    public RowData<ContentBean> getVideo() {
        return video;
    }

    public RowData<ContentBean> getJiemu() {
        return jiemu;
    }

    public RowData<ContentBean> getQudan() {
        return qudan;
    }

    public RowData<ContentBean> getQu() {
        return qu;
    }

    public RowData<ContentBean> getPudan() {
        return pudan;
    }

    public RowData<ContentBean> getPu() {
        return pu;
    }

    public RowData<NewsBean> getNews() {
        return news;
    }
}

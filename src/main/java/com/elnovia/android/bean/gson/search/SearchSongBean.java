package com.elnovia.android.bean.gson.search;

import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;

import java.util.ArrayList;

/**
 * First page of a typed search (songs, scores or videos): the matching topics, the lists or columns
 * (qudan, pudan, tv) and the single items (zhengqu, qupu, jiemu). Later pages come back as a plain
 * ContentlistListBean.
 */
public class SearchSongBean {
    private Entry entry;
    private ContentlistListBean qudan;
    private ContentlistListBean zhengqu;
    private ContentlistListBean pudan;
    private ContentlistListBean qupu;
    private ContentlistListBean tv;
    private ContentlistListBean jiemu;

    public Entry getEntry() {
        return entry;
    }

    public ContentlistListBean getQudan() {
        return qudan;
    }

    public ContentlistListBean getZhengqu() {
        return zhengqu;
    }

    public ContentlistListBean getPudan() {
        return pudan;
    }

    public ContentlistListBean getQupu() {
        return qupu;
    }

    public ContentlistListBean getTv() {
        return tv;
    }

    public ContentlistListBean getJiemu() {
        return jiemu;
    }

    /**
     * The topics matching the keyword.
     */
    public static class Entry {
        private ArrayList<QuTopic> lists;
        private int total;

        public ArrayList<QuTopic> getLists() {
            return lists;
        }

        public int getTotal() {
            return total;
        }
    }
}

/*
 * Wraps one row of a multi-type list for the adapter library's MultiItemEntity. getItemType
 * returns the stored type, which picks the row layout, and the field that matches that type
 * carries the row's data.
 */
package com.elnovia.android.bean.gson.index;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A row of a video channel list: type 1 head (the column), 2 its programmes, 3 foot (the column).
 */
public class VideoModelMultiBean implements MultiItemEntity {
    /**
     * Defaults to 0, which is none of the types 1 to 3, so setType must run before the row is
     * shown.
     */
    private int type;
    /**
     * Public as well as behind a getter and setter, so writes can bypass setHeadData.
     */
    public VideoModelBean.DataBean headData;
    private List<VideoModelBean.DataBean.ListsBean> itemData;
    private VideoModelBean.DataBean footData;
    private boolean moreType;

    @Override
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public VideoModelBean.DataBean getHeadData() {
        return headData;
    }

    public void setHeadData(VideoModelBean.DataBean headData) {
        this.headData = headData;
    }

    public List<VideoModelBean.DataBean.ListsBean> getItemData() {
        return itemData;
    }

    public void setItemData(List<VideoModelBean.DataBean.ListsBean> itemData) {
        this.itemData = itemData;
    }

    public VideoModelBean.DataBean getFootData() {
        return footData;
    }

    public void setFootData(VideoModelBean.DataBean footData) {
        this.footData = footData;
    }

    public boolean isMoreType() {
        return moreType;
    }

    public void setMoreType(boolean moreType) {
        this.moreType = moreType;
    }
}

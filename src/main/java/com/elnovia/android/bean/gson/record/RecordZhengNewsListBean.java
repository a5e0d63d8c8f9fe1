package com.elnovia.android.bean.gson.record;

import java.io.Serializable;

/**
 * A read mark of a news item, kept by the read records.
 */
public class RecordZhengNewsListBean implements Serializable {
    private String id;

    public RecordZhengNewsListBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

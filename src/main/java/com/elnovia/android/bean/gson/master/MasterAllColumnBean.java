package com.elnovia.android.bean.gson.master;

import java.util.List;

/**
 * A page of all master-class columns (getMasterAllColumnUrl).
 */
public class MasterAllColumnBean {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A course column, the same as one of the master-class home's (MasterIndexBean).
     */
    public static class DataBean extends MasterIndexBean.DataBean.ListsBean {
    }
}

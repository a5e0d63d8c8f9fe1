package com.elnovia.android.bean.gson.index;

import java.util.List;

/**
 * Answer of the home menu (ApiUrls.getMenuUrl): {error, msg, data:[menu entries]}.
 */
public class IndexFunctionTabBean {
    private int error;
    private String msg;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One menu entry; the same entry the navigation menu shows.
     */
    public static class DataBean extends Menu {
    }
}

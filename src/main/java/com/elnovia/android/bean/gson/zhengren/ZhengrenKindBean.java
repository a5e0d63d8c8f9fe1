package com.elnovia.android.bean.gson.zhengren;

/**
 * One kind of musicians (演奏家, 流派传人, …) with the page of its musicians now shown.
 */
public class ZhengrenKindBean {
    private String typeid;
    private String title;
    private ZhengrenKlistDataBean data;

    public String getTypeid() {
        return typeid;
    }

    public String getTitle() {
        return title;
    }

    public ZhengrenKlistDataBean getData() {
        return data;
    }

    public void setData(ZhengrenKlistDataBean data) {
        this.data = data;
    }
}

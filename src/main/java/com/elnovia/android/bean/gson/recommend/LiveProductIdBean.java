package com.elnovia.android.bean.gson.recommend;

/**
 * Answer of the product of a live room (ApiUrls.getBaseUrl with id): {error, msg, data:{goodsid}}.
 */
public class LiveProductIdBean {
    private int error;
    private String msg;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String goodsid;

        public String getGoodsid() {
            return goodsid;
        }
    }
}

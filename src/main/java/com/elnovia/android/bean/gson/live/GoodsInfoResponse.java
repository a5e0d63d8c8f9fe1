package com.elnovia.android.bean.gson.live;

/**
 * Answer of the goods-info request: error 0 on success.
 */
public class GoodsInfoResponse {
    private int error;
    private GoodsInfo data;

    public int getError() {
        return error;
    }

    public GoodsInfo getData() {
        return data;
    }
}

/*
 * Wraps the products offered in a live room: error and msg as text, and rows as RecommendProduct
 * entries, null when missing.
 */
package com.elnovia.android.bean.gson.live.recommend;

import java.util.ArrayList;

/**
 * The products of a live room.
 */
public class RecommendProductList {
    private String error;
    private String msg;
    private ArrayList<RecommendProduct> rows;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<RecommendProduct> getRows() {
        return rows;
    }
}

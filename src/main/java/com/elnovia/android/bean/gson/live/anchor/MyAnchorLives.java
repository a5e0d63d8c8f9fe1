package com.elnovia.android.bean.gson.live.anchor;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.List;

/**
 * The anchor's live rooms: one page of rows, the three header totals, the total row count and the help page.
 */
public class MyAnchorLives {
    private String help_url;
    private int total;
    private int total0;
    private int total1;
    private int total2;
    private List<ContentBean> rows;

    public String getHelp_url() {
        return help_url;
    }

    public int getTotal() {
        return total;
    }

    public int getTotal0() {
        return total0;
    }

    public int getTotal1() {
        return total1;
    }

    public int getTotal2() {
        return total2;
    }

    public List<ContentBean> getRows() {
        return rows;
    }
}

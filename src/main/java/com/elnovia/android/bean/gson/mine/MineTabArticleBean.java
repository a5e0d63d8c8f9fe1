package com.elnovia.android.bean.gson.mine;

import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * One page of a user's articles; the logged-in user's own come as mine {lists, total}.
 */
public class MineTabArticleBean {
    private String total;
    private ArrayList<ContentBean> lists;
    private Mine mine;

    public String getTotal() {
        return total;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public Mine getMine() {
        return mine;
    }

    public static class Mine {
        private String total;
        private ArrayList<ContentBean> lists;

        public String getTotal() {
            return total;
        }

        public ArrayList<ContentBean> getLists() {
            return lists;
        }
    }
}

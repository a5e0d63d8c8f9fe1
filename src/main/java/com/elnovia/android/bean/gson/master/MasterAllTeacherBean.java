package com.elnovia.android.bean.gson.master;

import java.util.List;

/**
 * A page of all master-class tutors (getMasterAllTeacherUrl).
 */
public class MasterAllTeacherBean {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String thumb;
        private String description;
        private String jiemus;
        private String buys;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDescription() {
            return description;
        }

        public String getJiemus() {
            return jiemus;
        }

        public String getBuys() {
            return buys;
        }
    }
}

/*
 * Models the enrolment posts of one organisation: an error, a msg and a DataBean with a string
 * total and ListsBean rows. Each row holds price, unit, training type, class time, online flag,
 * place, contact, review status, deny_reason and updatetime, and Lombok's @Data provides the
 * accessors.
 */
package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * Student enrolment posts of one organisation (or the user's own, with their review status).
 */
@Data
public class RegionOrganRecruitStudentBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private String total;
        private List<ListsBean> lists;

        @Data
        public static class ListsBean {
            private String id;
            private String title;
            /**
             * price is text, so "100" orders before "20" unless it is parsed to a number first.
             */
            private String price;
            private String unit;
            private String training_type;
            private String class_time;
            private String online;
            private String city_str;
            private String county_str;
            private String contacts;
            private String appellation;
            private String status;
            private String deny_reason;
            private String updatetime;
        }
    }
}

/*
 * Models the job posts of one organisation: an error, a msg and a DataBean with a string total and
 * ListsBean rows. Each row holds wage, unit, interview, online, place, contact, review status,
 * deny_reason and updatetime, and Lombok's @Data provides the accessors.
 */
package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * Job posts of one organisation (or the user's own, with their review status).
 */
@Data
public class RegionOrganRecruitBean {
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
            private String type;
            /**
             * min_wage, max_wage and total are Strings; convert them before arithmetic or
             * ordering, because as text "10" sorts before "9".
             */
            private String min_wage;
            private String max_wage;
            private String unit;
            private String interview;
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

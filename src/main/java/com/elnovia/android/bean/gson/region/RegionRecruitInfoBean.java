/*
 * Models one job post: an error, a msg and a DataBean with its text, type, headcount, wage fields,
 * settlement, education, graduate and experience requirements, online flag, region fields,
 * address, contacts and an OrgBean. Lombok's @Data supplies accessors for every class.
 */
package com.elnovia.android.bean.gson.region;

import lombok.Data;

/**
 * One job post with its organisation. type 全职/兼职; interview: 0 面议, 1 part-time wage,
 * 2 full-time wage range; online 1 means taught online.
 */
@Data
public class RegionRecruitInfoBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private String id;
        private String title;
        private String description;
        private String type;
        private String num;
        /**
         * interview decides which wage fields apply, and min_wage and max_wage stay Strings in
         * every case, so they must be parsed before use.
         */
        private String interview;
        private String min_wage;
        private String max_wage;
        private String settlement_type;
        private String edu;
        private String is_graduate;
        private String working_years;
        private String online;
        private String province;
        private String city;
        private String county;
        private String province_str;
        private String city_str;
        private String county_str;
        private String address;
        private String contacts;
        private String appellation;
        private String mobile;
        private String email;
        private OrgBean org;

        /**
         * RegionRecruitStudentInfoBean's OrgBean extends this class, so any field added here also
         * appears on an enrolment post's organisation.
         */
        @Data
        public static class OrgBean {
            private String id;
            private String title;
            private String typeid;
            private String status;
            private String thumb;
            private String ccds_identity;
        }
    }
}

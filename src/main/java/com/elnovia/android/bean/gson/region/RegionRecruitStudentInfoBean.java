package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * One student enrolment post with its organisation; price 0 means 面议, online 1 means taught online.
 */
@Data
public class RegionRecruitStudentInfoBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private String id;
        private String title;
        private String description;
        private String training_type;
        private String class_time;
        private String price;
        private String unit;
        private List<String> trainees;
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

        /** The same organisation fields as a job post's. */
        public static class OrgBean extends RegionRecruitInfoBean.DataBean.OrgBean {
        }
    }
}

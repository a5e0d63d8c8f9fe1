/*
 * Models a regional list of enrolment posts: an error, a msg and rows with price, unit, training
 * type, class time, online flag, place and contact, each row linked to an organisation.
 */
package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * Student enrolment posts of a city or province.
 */
@Data
public class RegionRecruitStudentBean {
    private int error;
    private String msg;
    private List<ListsBean> lists;

    @Data
    public static class ListsBean {
        private String id;
        private String title;
        private String price;
        private String unit;
        private String training_type;
        private String class_time;
        private String online;
        private String city_str;
        private String county_str;
        private String contacts;
        private String appellation;
        /**
         * Reuses the job list's OrgBean (id, title, thumb) instead of declaring its own class.
         */
        private RegionRecruitBean.OrgBean org;
    }
}

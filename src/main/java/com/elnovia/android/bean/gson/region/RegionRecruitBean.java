/*
 * Models a regional list of job posts: an error, a msg and ListsBean rows with wage, interview,
 * contact, online and place fields plus an OrgBean. lists sits at the top level, with no data
 * wrapper and no total.
 */
package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * Job posts of a city or province; type is 全职 or 兼职, interview 0 means 面议.
 */
@Data
public class RegionRecruitBean {
    private int error;
    private String msg;
    private List<ListsBean> lists;

    @Data
    public static class ListsBean {
        private String id;
        private String title;
        private String type;
        private String min_wage;
        private String max_wage;
        private String unit;
        private String interview;
        private String contacts;
        private String appellation;
        private String online;
        private String city_str;
        private String county_str;
        private OrgBean org;
    }

    /**
     * RegionRecruitStudentBean's rows reuse this OrgBean, so changing its fields changes both list
     * models.
     */
    @Data
    public static class OrgBean {
        private String id;
        private String title;
        private String thumb;
    }
}

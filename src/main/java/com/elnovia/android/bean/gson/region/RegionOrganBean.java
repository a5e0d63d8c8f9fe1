package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * Organisations of a city or province (distance in km from the position sent, when one was sent).
 */
@Data
public class RegionOrganBean {
    private int error;
    private String msg;
    private List<ListsBean> lists;

    @Data
    public static class ListsBean {
        private String id;
        private String title;
        private String thumb;
        private String typeid;
        private String city_str;
        private String county_str;
        private String distance;
        private String ccds_identity;
    }
}

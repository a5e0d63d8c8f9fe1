/*
 * Models one organisation as shown publicly: an error, a msg and a DataBean with its identity,
 * status, contacts, address, coordinates, distance, recruit totals, ccds title, pictures, student
 * roster and a QnsOrg. Lombok's @Data on every class supplies the accessors, equals, hashCode and
 * toString.
 */
package com.elnovia.android.bean.gson.region;

import com.elnovia.android.bean.gson.qns.QnsOrg;

import java.util.List;

import lombok.Data;

/**
 * One organisation as its public page and card show it (distance in km when a position was sent).
 */
@Data
public class RegionOrganInfoBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private String id;
        private String uid;
        private String title;
        private String typeid;
        private String status;
        private String thumb;
        private String description;
        private String contacts;
        private String mobile;
        private String telephone;
        private String url;
        private String province_str;
        private String city_str;
        private String county_str;
        private String address;
        private String map_type;
        private String latitude;
        private String longitude;
        private String t_latitude;
        private String t_longitude;
        /**
         * distance is a String, so it must be parsed before sorting; compared as text, "12" comes
         * before "9".
         */
        private String distance;
        private String recruit_total;
        private String recruit_students_total;
        private String ccds_identity;
        private CcdsBean ccds;
        private List<PictureBean> picture;
        private ZhengtongBean zhengtong;
        private QnsOrg qns;

        /**
         * Pictures here carry only a url. This class and the nested CcdsBean and ZhengtongBean are
         * separate from OrganInfoBean's types of the same names, so values move between the two
         * models only by copying.
         */
        @Data
        public static class PictureBean {
            private String url;
        }

        @Data
        public static class CcdsBean {
            private String title;
        }

        @Data
        public static class ZhengtongBean {
            private int total;
            private List<Student> rows;
        }
    }
}

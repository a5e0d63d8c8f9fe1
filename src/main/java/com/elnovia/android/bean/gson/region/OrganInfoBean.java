/*
 * Models the answer for the user's own organisation: an error, a msg and a DataBean holding its
 * profile, status and pending modification, contacts, images, region fields, two coordinate pairs,
 * recruit totals, the ccds data and a student roster. Lombok's @Data on each class generates the
 * getters, setters, equals, hashCode and toString, so no accessors are written by hand. The nested
 * classes are plain value holders that are reached through DataBean.
 */
package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * The logged-in user's own organisation as its forms and state page read it (status: 0 冻结,
 * 1 审核中, 2 修改中, 99 已认证; modify_status: 0 none, 1 rename under review, 2 refused).
 */
@Data
public class OrganInfoBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private String id;
        private String title;
        private String typeid;
        private String type_name;
        /**
         * status and modify_status are Strings, so checks against the documented codes need string
         * equality: "99".equals(status), not a numeric compare.
         */
        private String status;
        private String deny_reason;
        private String modify_status;
        private OrganInfoModifyBean modify_data;
        private String contacts;
        private String mobile;
        private String wx;
        private String email;
        private String telephone;
        private String thumb;
        private String description;
        private String certificate_no;
        private List<CertificatesBean> certificates;
        private List<PictureBean> picture;
        private String province;
        private String city;
        private String county;
        private String province_str;
        private String city_str;
        private String county_str;
        private String address;
        private String location;
        private String map_type;
        /**
         * The coordinates come as two string pairs next to map_type (latitude/longitude and
         * t_latitude/t_longitude), so they must be parsed before any distance or map use.
         */
        private String latitude;
        private String longitude;
        private String t_latitude;
        private String t_longitude;
        private String recruit_total;
        private String recruit_students_total;
        private String ccds_identity;
        private CcdsBean ccds;
        private String ccds_url;
        private ZhengtongBean zhengtong;

        /**
         * CertificatesBean and PictureBean have the same url and alt fields but are distinct
         * types, so a list of one cannot be assigned to a field of the other.
         */
        @Data
        public static class CertificatesBean {
            private String url;
            private String alt;
        }

        @Data
        public static class PictureBean {
            private String url;
            private String alt;
        }

        @Data
        public static class CcdsBean {
            private String title;
        }

        /**
         * total is an int sent beside rows, and nothing here ties it to rows.size(), so the two
         * can differ.
         */
        @Data
        public static class ZhengtongBean {
            private int total;
            private List<Student> rows;
        }
    }
}

/*
 * Mirrors the heritage course answer as nested static classes: an int error, then data holding two
 * lists, live classes and video columns. Each live class carries its teacher as a nested
 * TeacherInfoBean, and each video column its musicians as ZhengrensBean items with a title only.
 * All objects are read-only; any list or nested object the answer leaves out stays null, so
 * callers check before iterating.
 */
package com.elnovia.android.bean.gson.person;

import java.util.List;

/**
 * The courses of the heritage programme (chuanChengCourseUrl): live classes and video columns.
 */
public class ChuanChengCourseBean {
    /**
     * An int, so a missing error key reads as 0.
     */
    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Groups the two lists; either can be null on its own while the other is filled.
     */
    public static class DataBean {
        private List<LiveBean> live;
        private List<VideoBean> video;

        public List<LiveBean> getLive() {
            return live;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        /**
         * A live class; state "0"/"3" coming, "1" live now, "2" replay.
         */
        public static class LiveBean {
            private String id;
            private String title;
            private String thumb;
            /**
             * State is a string, so tests against "0" to "3" need equals, not ==; an unknown or
             * null state falls into none of the documented cases.
             */
            private String state;
            private String mode;
            private String typeid;
            private String teacher_uid;
            /**
             * Start time is kept as the raw text of the answer; no parsing happens here.
             */
            private String start_time;
            /**
             * Threshold and max_number are strings while bought_total is an int, so comparing
             * sales with the cap needs parsing one side; a missing bought_total reads as 0.
             */
            private String threshold;
            private String max_number;
            private int bought_total;
            private String live_tags;
            private String goods_tags;
            /**
             * Null when the answer has no teacher block; teacher_uid is filled independently.
             */
            private TeacherInfoBean teacher_info;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getState() {
                return state;
            }

            public String getMode() {
                return mode;
            }

            public String getTypeid() {
                return typeid;
            }

            public String getTeacher_uid() {
                return teacher_uid;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getThreshold() {
                return threshold;
            }

            public String getMax_number() {
                return max_number;
            }

            public int getBought_total() {
                return bought_total;
            }

            public String getLive_tags() {
                return live_tags;
            }

            public String getGoods_tags() {
                return goods_tags;
            }

            public TeacherInfoBean getTeacher_info() {
                return teacher_info;
            }

            public static class TeacherInfoBean {
                private String username;
                private String avatar;
                private String modelid;

                public String getUsername() {
                    return username;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getModelid() {
                    return modelid;
                }
            }
        }

        /**
         * A video column with the musicians (zhengrens) it shows; total is the number of issues.
         */
        public static class VideoBean {
            private String id;
            private String title;
            private String thumb;
            /**
             * Issue count as text, e.g. "12"; parse it before doing arithmetic with it.
             */
            private String total;
            /**
             * Null when the answer sends no musicians for the column.
             */
            private List<ZhengrensBean> zhengrens;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTotal() {
                return total;
            }

            public List<ZhengrensBean> getZhengrens() {
                return zhengrens;
            }

            public static class ZhengrensBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}

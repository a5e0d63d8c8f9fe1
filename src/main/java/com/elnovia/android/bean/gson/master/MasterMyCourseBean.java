/*
 * Holds one parsed page of the user's courses: the top level carries an error code and the course
 * list, and each course carries its texts, its counts and a list of its tutors. No class here has
 * a setter, so a page only changes by parsing a new one.
 */
package com.elnovia.android.bean.gson.master;

import java.util.List;

/**
 * A page of the user's master-class courses (getMasterMyCourseUrl).
 */
public class MasterMyCourseBean {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * bought_count and jiemus arrive as strings, so a caller that compares or adds them as numbers
     * must parse them first.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String thumb;
        private String jiemus;
        private String bought_count;
        private List<TutorsBeanX> tutors;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getJiemus() {
            return jiemus;
        }

        public String getBought_count() {
            return bought_count;
        }

        public List<TutorsBeanX> getTutors() {
            return tutors;
        }

        public static class TutorsBeanX {
            private String thumb;
            private String title;

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}

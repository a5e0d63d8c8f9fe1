/*
 * Lists the lessons to study before class. Each item pairs the lesson with its course and its task
 * progress. Every field has only a getter, so the objects are read-only once built.
 */
package com.elnovia.android.bean.gson.master;

import java.util.List;

/**
 * Lessons to study before class (getMasterBeforeStudyUrl / getMasterBeforeCourseUrl): the lesson
 * (jiemu), its course (video) and how many of its tasks are done.
 */
public class MasterBeforeStudyCourseBean {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private JiemuBean jiemu;
        private VideoBean video;
        /**
         * Both counts are ints and stay 0 when absent. For example, task_done 2 with task_total 5
         * means two of five tasks are done.
         */
        private int task_total;
        private int task_done;
        /**
         * Kept as the server's text and not parsed here.
         */
        private String task_1_updatetime;

        public JiemuBean getJiemu() {
            return jiemu;
        }

        public VideoBean getVideo() {
            return video;
        }

        public int getTask_total() {
            return task_total;
        }

        public int getTask_done() {
            return task_done;
        }

        public String getTask_1_updatetime() {
            return task_1_updatetime;
        }

        /**
         * Only the id and title of the lesson are kept.
         */
        public static class JiemuBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * Only the title and thumb of the course are kept.
         */
        public static class VideoBean {
            private String title;
            private String thumb;

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }
        }
    }
}

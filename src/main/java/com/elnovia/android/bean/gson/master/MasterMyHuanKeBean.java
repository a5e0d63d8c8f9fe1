/*
 * Holds one parsed page of homework entries: each entry joins the jiemu, its video, whole-number
 * counts of uploads and comments, and several status values kept as text. Callers only read it
 * through getters, none of which change it.
 */
package com.elnovia.android.bean.gson.master;

import java.util.List;

/**
 * A page of the user's lessons with homework (getMasterMyHuankeUrl): the lesson, its course,
 * how many videos were handed in and reviewed, the review's stars and whether it is done.
 */
public class MasterMyHuanKeBean {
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
         * The two totals are ints and read 0 when their key is absent; for example, 3 uploaded
         * with comment_total 2 leaves 1 handed-in video not yet reviewed.
         */
        private int upload_total;
        private int comment_total;
        /**
         * status, task_1_updatetime and task_2_star are text, not numbers, so a caller drawing
         * stars parses task_2_star first and must handle null when the key is missing.
         */
        private String status;
        private String task_1_updatetime;
        private String task_2_star;

        public JiemuBean getJiemu() {
            return jiemu;
        }

        public VideoBean getVideo() {
            return video;
        }

        public int getUpload_total() {
            return upload_total;
        }

        public int getComment_total() {
            return comment_total;
        }

        public String getStatus() {
            return status;
        }

        public String getTask_1_updatetime() {
            return task_1_updatetime;
        }

        public String getTask_2_star() {
            return task_2_star;
        }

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

        public static class VideoBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}

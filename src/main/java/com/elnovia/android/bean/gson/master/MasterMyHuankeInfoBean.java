/*
 * Holds one parsed homework answer as four parts under data: the record (content, times, star,
 * file id, assistant_user and video list), the homework with its task_2_comment, the jiemu's title
 * and the task settings. A screen reads record for what was handed in and its review, and reads
 * task.task_2 to learn whether the task needs a review at all. None of these classes has a setter.
 */
package com.elnovia.android.bean.gson.master;

import java.util.List;

/**
 * One handed-in homework (getMyHuankeInfoUrl): the record with its videos and review, the lesson
 * (jiemu), the homework it answers and the lesson's task settings (task_2 "1": a free task that
 * needs no review).
 */
public class MasterMyHuankeInfoBean {
    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private RecordBean record;
        private HomeworkBean homework;
        private JiemuBean jiemu;
        private TaskBean task;

        public RecordBean getRecord() {
            return record;
        }

        public HomeworkBean getHomework() {
            return homework;
        }

        public JiemuBean getJiemu() {
            return jiemu;
        }

        public TaskBean getTask() {
            return task;
        }

        /**
         * star is text, so a caller drawing stars parses it first, e.g. "4" gives four; it stays
         * null when the key is absent.
         */
        public static class RecordBean {
            private String id;
            private String content;
            private String inputtime;
            private String fileid;
            private String star;
            private String comment_inputtime;
            private AssistantUserBean assistant_user;
            /**
             * VideoFileBean comes from this package and is the same type MasterTvColumnInfoBean's
             * RecordsBean holds, so code showing these videos can serve both answers.
             */
            private List<VideoFileBean> video_files;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getInputtime() {
                return inputtime;
            }

            public String getFileid() {
                return fileid;
            }

            public String getStar() {
                return star;
            }

            public String getComment_inputtime() {
                return comment_inputtime;
            }

            public AssistantUserBean getAssistant_user() {
                return assistant_user;
            }

            public List<VideoFileBean> getVideo_files() {
                return video_files;
            }

            /**
             * assistant_user carries only a username and an avatar to show beside the review.
             */
            public static class AssistantUserBean {
                private String username;
                private String avatar;

                public String getUsername() {
                    return username;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }

        public static class HomeworkBean {
            private String id;
            private String task_2_comment;

            public String getId() {
                return id;
            }

            public String getTask_2_comment() {
                return task_2_comment;
            }
        }

        public static class JiemuBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        /**
         * task_2 is kept as text, so the check for the free task compares it with the string "1",
         * not with a number.
         */
        public static class TaskBean {
            private String task_2;

            public String getTask_2() {
                return task_2;
            }
        }
    }
}

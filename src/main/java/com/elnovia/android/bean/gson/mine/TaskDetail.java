package com.elnovia.android.bean.gson.mine;

import java.util.Map;

/**
 * A screenshot task (taskDetailUrl): the task and the user's submission for it (null before the
 * first one).
 */
public class TaskDetail {
    private TaskBean task;
    private TaskInfo info;

    public TaskBean getTask() {
        return task;
    }

    public TaskInfo getInfo() {
        return info;
    }

    /**
     * The submission: its record id, what was sent (data.picture) and the review state ("0"
     * waiting, "1" passed, "-1" refused with deny_reason).
     */
    public static class TaskInfo {
        private String id;
        private Map<String, String> data;
        private String status;
        private String deny_reason;

        public String getId() {
            return id;
        }

        public Map<String, String> getData() {
            return data;
        }

        public String getStatus() {
            return status;
        }

        public String getDeny_reason() {
            return deny_reason;
        }
    }
}

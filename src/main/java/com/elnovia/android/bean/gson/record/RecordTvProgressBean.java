package com.elnovia.android.bean.gson.record;

/**
 * Answer to a report of how far a master-class lesson was watched, posted as an event to the
 * homework page: progress in percent, and finish_notify (0 nothing, 1 the lesson's tasks are done,
 * 2 done and the next lesson may be opened).
 */
public class RecordTvProgressBean {
    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int progress;
        private int finish_notify;

        public int getProgress() {
            return progress;
        }

        public int getFinish_notify() {
            return finish_notify;
        }
    }
}

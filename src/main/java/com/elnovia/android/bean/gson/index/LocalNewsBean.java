/*
 * Holds the regional news answer: an int error code and a message, then data with a total and day
 * rows. Each row is a date with its news items, and each item carries its own zhengren_lists of
 * id, title and thumb.
 */
package com.elnovia.android.bean.gson.index;

import java.util.List;

import lombok.Data;

/**
 * News (筝快讯) grouped by day: each row is a date with that day's items; total counts the items.
 */
@Data
public class LocalNewsBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private int total;
        private List<RowsBean> rows;

        @Data
        public static class RowsBean {
            private String date;
            private List<ChildrenBean> children;

            @Data
            public static class ChildrenBean {
                private String id;
                private String title;
                private String description;
                private String thumb;
                private String url;
                private String time;
                private List<ZhengrenListsBean> zhengren_lists;

                @Data
                public static class ZhengrenListsBean {
                    private String id;
                    private String title;
                    private String thumb;
                }
            }
        }
    }
}

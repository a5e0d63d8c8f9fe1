/*
 * Holds an error code, a message and data whose rows each give an id, title and thumbnail. Lombok
 * @Data supplies the accessors.
 */
package com.elnovia.android.bean.gson.index;

import java.util.List;

import lombok.Data;

/**
 * The zither people (筝人) of a province.
 */
@Data
public class LocalZhengRenBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private List<RowsBean> rows;

        @Data
        public static class RowsBean {
            private String id;
            private String title;
            private String thumb;
        }
    }
}

package com.elnovia.android.bean.gson.index;

import java.util.List;

import lombok.Data;

/**
 * The heritage ambassadors (传承大使) of a region, with the pages about them and applying.
 */
@Data
public class IndexChuanChengBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private String ccds_url;
        private String apply_url;
        private List<ListsBean> lists;

        @Data
        public static class ListsBean {
            private String id;
            private String title;
            private String thumb;
        }
    }
}

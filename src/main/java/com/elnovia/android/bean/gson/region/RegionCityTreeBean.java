package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * The region tree: provinces, their cities (with the city centre's position) and the cities'
 * districts (children).
 */
@Data
public class RegionCityTreeBean {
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
            private String latitude;
            private String longitude;
            private List<RowsBean> children;
        }
    }
}

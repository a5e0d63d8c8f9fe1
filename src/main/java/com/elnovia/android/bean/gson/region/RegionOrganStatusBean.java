package com.elnovia.android.bean.gson.region;

import lombok.Data;

/**
 * The logged-in user's organisation and its certification status (no data: the user has none).
 * status: 0 冻结, 1 审核中, 2 修改中, 99 已认证; typeid: 181 家教, 182 工作室, 183 机构.
 */
@Data
public class RegionOrganStatusBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private String id;
        private String title;
        private String typeid;
        private String status;
    }
}

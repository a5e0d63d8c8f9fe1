package com.elnovia.android.bean.gson.qns;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The lesson-management companion app's view of an organisation: its school, the member's role
 * and the dashboard rows of actions (first row: counters, second row: buttons).
 */
@Data
public class QnsOrg implements Serializable {
    private String android_url;
    private School school;
    private User memberinfo;
    private List<List<ActionItem>> dashboard;

    @Data
    public static class School implements Serializable {
    }

    @Data
    public static class User implements Serializable {
        private String role;
        private String teacher_role_name;
        private String username;
    }

    @Data
    public static class ActionItem implements Serializable {
        private String title;
        private String num;
        private String icon;
    }
}

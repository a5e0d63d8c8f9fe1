/*
 * Models the choice lists of the job post form. Each of settlement_type, edu and working_years
 * wraps a list of options, and every option pairs a title string with a value string. Lombok's
 * @Data generates all accessors, so the classes only declare fields.
 */
package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * The choices of the job post form: settlement type, education and working years.
 */
@Data
public class RegionPublishFormBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private SettlementTypeBean settlement_type;
        private EduBean edu;
        private WorkingYearsBean working_years;

        @Data
        public static class SettlementTypeBean {
            private List<OptionsBeanX> options;

            /**
             * OptionsBeanX, OptionsBeanXX and OptionsBeanXXXX have identical fields but are
             * distinct types, so a picker shared by all three lists has to map each one
             * separately.
             */
            @Data
            public static class OptionsBeanX {
                private String title;
                private String value;
            }
        }

        @Data
        public static class EduBean {
            private List<OptionsBeanXX> options;

            @Data
            public static class OptionsBeanXX {
                private String title;
                private String value;
            }
        }

        @Data
        public static class WorkingYearsBean {
            private List<OptionsBeanXXXX> options;

            @Data
            public static class OptionsBeanXXXX {
                private String title;
                private String value;
            }
        }
    }
}

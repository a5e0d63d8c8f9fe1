/*
 * Models the choice lists of the student enrolment form. training_type, class_time, unit and
 * trainees each wrap a list of options, and every option holds a title and a value string.
 * Lombok's @Data writes the accessors, and each option class is nested inside its own wrapper.
 */
package com.elnovia.android.bean.gson.region;

import java.util.List;

import lombok.Data;

/**
 * The choices of the student enrolment form: training type, class time, price unit and trainees.
 */
@Data
public class RegionPublishStudentFormBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private TrainingTypeBean training_type;
        private ClassTimeBean class_time;
        private UnitBean unit;
        private TraineesBean trainees;

        /**
         * These option classes share names such as OptionsBeanX with the job form's classes but
         * are different nested types with the same fields, so instances of one form's classes
         * cannot be used in the other form.
         */
        @Data
        public static class TrainingTypeBean {
            private List<OptionsBean> options;

            @Data
            public static class OptionsBean {
                private String title;
                private String value;
            }
        }

        @Data
        public static class ClassTimeBean {
            private List<OptionsBeanX> options;

            @Data
            public static class OptionsBeanX {
                private String title;
                private String value;
            }
        }

        @Data
        public static class UnitBean {
            private List<OptionsBeanXX> options;

            @Data
            public static class OptionsBeanXX {
                private String title;
                private String value;
            }
        }

        /**
         * The trainees options are a list like the others, so the form can offer several of them,
         * while the enrolment post itself keeps trainees as a List of strings.
         */
        @Data
        public static class TraineesBean {
            private List<OptionsBeanXXX> options;

            @Data
            public static class OptionsBeanXXX {
                private String title;
                private String value;
            }
        }
    }
}

package com.elnovia.android.bean.gson.region;

import lombok.Data;

/**
 * One training target (培训对象) choice of the enrolment form, and whether it is ticked.
 */
@Data
public class TrainTargetBean {
    private String label;
    private boolean select;
}

package com.elnovia.android.bean.gson.index;

import com.elnovia.android.bean.gson.region.Student;

import java.util.List;

import lombok.Data;

/**
 * The outstanding young students (璀璨筝童) of a city.
 */
@Data
public class ZhengTongBean {
    private int error;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {
        private int total;
        private List<Student> rows;
    }
}

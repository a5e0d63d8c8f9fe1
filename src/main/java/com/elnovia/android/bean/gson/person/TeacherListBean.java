/*
 * Pairs an int error with a list of PersonBean teachers; the list is null when absent.
 */
package com.elnovia.android.bean.gson.person;

import java.util.List;

/**
 * One page of teachers.
 */
public class TeacherListBean {
    private int error;
    private List<PersonBean> data;

    public int getError() {
        return error;
    }

    public List<PersonBean> getData() {
        return data;
    }
}

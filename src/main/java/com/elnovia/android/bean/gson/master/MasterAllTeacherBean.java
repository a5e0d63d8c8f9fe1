package com.elnovia.android.bean.gson.master;

import java.util.List;

/**
 * A page of all master-class tutors (getMasterAllTeacherUrl).
 */
public class MasterAllTeacherBean {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A tutor, the same as one of the master-class home's (MasterIndexBean).
     */
    public static class DataBean extends MasterIndexBean.DataBean.TutorsBean {
    }
}

/*
 * Models one page of the play record: an int error code, a message and a DataDTO holding an int
 * total and the ProgramBean rows. No setters exist, so every field keeps what was put into it when
 * the object was filled.
 */
package com.elnovia.android.bean.gson.record;

import com.elnovia.android.bean.gson.tv.program.ProgramBean;

import java.util.ArrayList;

/**
 * A page of the logged-in user's watched programmes (PLAY_RECORD, modelid 30).
 */
public class RecordProgramListBean {

    private int error;
    private String msg;
    private DataDTO data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private int total;
        private ArrayList<ProgramBean> lists;

        public int getTotal() {
            return total;
        }

        public ArrayList<ProgramBean> getLists() {
            // A null lists field yields a fresh empty list on every call, so callers can loop
            // without a null check; items added to that returned list are not stored in the bean.
            return lists == null ? new ArrayList<ProgramBean>() : lists;
        }
    }
}

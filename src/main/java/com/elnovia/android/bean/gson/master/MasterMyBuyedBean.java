/*
 * Lists the master-class products the user bought, each with its title, dates as text and the
 * renewal flag.
 */
package com.elnovia.android.bean.gson.master;

import java.util.List;

/**
 * The master-class products the user bought (boughtCourses); show_button 1 offers a renewal.
 */
public class MasterMyBuyedBean {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        /**
         * Both dates are passed on as the server's text, not parsed.
         */
        private String overduedate;
        private String pay_time;
        /**
         * An int that stays 0 when absent, so only a value of 1 sent by the server offers a
         * renewal.
         */
        private int show_button;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getOverduedate() {
            return overduedate;
        }

        public String getPay_time() {
            return pay_time;
        }

        public int getShow_button() {
            return show_button;
        }
    }
}

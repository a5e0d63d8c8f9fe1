/*
 * Mirrors a page of master activities as error plus data.rows, each row a read-only set of strings
 * for a card with title, thumbnail and a link.
 */
package com.elnovia.android.bean.gson.person;

import java.util.List;

/**
 * A page of the heritage programme's master activities (chuanChengMasterUrl); state "1" is
 * running, state_str says it in words, url is its page.
 */
public class ChuanChengMasterBean {
    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the answer carries no rows, not an empty list.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String title;
            private String description;
            private String thumb;
            private String url;
            /**
             * Kept as the answer's text; nothing here parses it.
             */
            private String start_time;
            /**
             * Compared as text, so "1" must be matched with equals; state_str can be shown as is
             * without mapping state.
             */
            private String state;
            private String state_str;

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getState() {
                return state;
            }

            public String getState_str() {
                return state_str;
            }
        }
    }
}

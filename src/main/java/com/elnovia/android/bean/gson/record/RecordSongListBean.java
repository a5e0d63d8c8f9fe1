/*
 * Models one page of played songs: an int error code, a message and a DataDTO whose total is a
 * String here, unlike the int total of the programme page. DataDTO holds ListsDTO rows, and each
 * row gives a song's id, title, duration, goods_tags, zhengren, updatetime, qupuid and jiemuid as
 * strings. Only getters are declared, so callers read the page and cannot change it.
 */
package com.elnovia.android.bean.gson.record;

import java.util.ArrayList;

/**
 * A page of the logged-in user's played songs (PLAY_RECORD, modelid 21).
 */
public class RecordSongListBean {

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
        private String total;
        private ArrayList<ListsDTO> lists;

        public String getTotal() {
            return total;
        }

        public ArrayList<ListsDTO> getLists() {
            // When lists is null, each call returns a new empty list rather than null, so changes
            // to that list are lost between calls.
            return lists == null ? new ArrayList<ListsDTO>() : lists;
        }

        /**
         * Every field is a String, so duration and updatetime come back as text, and callers must
         * parse them before any arithmetic or date handling.
         */
        public static class ListsDTO {
            private String id;
            private String title;
            private String duration;
            private String goods_tags;
            private String zhengren;
            private String updatetime;
            private String qupuid;
            private String jiemuid;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDuration() {
                return duration;
            }

            public String getGoods_tags() {
                return goods_tags;
            }

            public String getZhengren() {
                return zhengren;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public String getQupuid() {
                return qupuid;
            }

            public String getJiemuid() {
                return jiemuid;
            }
        }
    }
}

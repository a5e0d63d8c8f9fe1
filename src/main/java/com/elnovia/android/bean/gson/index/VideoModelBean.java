/*
 * Maps the answer of a video channel: an int error code and a list of columns. Each column has
 * owner fields, a piece list with its own total, and programme entries. Everything is read through
 * getters only, the nested types hold no logic, and a list is null until something fills it.
 */
package com.elnovia.android.bean.gson.index;

import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.tv.column.QuMu;

import java.util.List;

/**
 * Answer of a video channel of the home page (ApiUrls.videoModelUrl, id = the menu entry's id):
 * {error, data:[video columns, each with its owner, its pieces and its programmes]}.
 */
public class VideoModelBean {
    /**
     * Compared as an int here, unlike the beans whose error is a string such as "0".
     */
    private int error;
    private String msg;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A video column.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String thumb;
        /**
         * Owner data appears twice, flat as uid and username and nested in user. These are
         * separate fields, and nothing here keeps them in sync.
         */
        private String uid;
        private String username;
        private String jiemus;
        private PersonBean user;
        private Songlist songlist;
        /**
         * The programmes of the column, kept in the order received.
         */
        private List<ListsBean> lists;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getJiemus() {
            return jiemus;
        }

        public PersonBean getUser() {
            return user;
        }

        public Songlist getSonglist() {
            return songlist;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * The pieces (曲目) the column's programmes play.
         */
        public static class Songlist {
            /**
             * A separate count from rows, so it can differ from rows.size(). Index rows by their
             * size, not by this total.
             */
            private int songlist_total;
            private List<QuMu> rows;

            public int getSonglist_total() {
                return songlist_total;
            }

            public List<QuMu> getRows() {
                return rows;
            }
        }

        /**
         * A programme of the column.
         */
        public static class ListsBean {
            private String id;
            private String title;
            private String thumb;
            private String goods_tags;
            /**
             * Duration and file count arrive as text, so numeric use needs parsing first.
             */
            private String duration;
            private String filenum;
            private String qupuid;
            private String zhengren;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getGoods_tags() {
                return goods_tags;
            }

            public String getDuration() {
                return duration;
            }

            public String getFilenum() {
                return filenum;
            }

            public String getQupuid() {
                return qupuid;
            }

            public String getZhengren() {
                return zhengren;
            }
        }
    }
}

/*
 * Carries a column's piece list as read-only data: r is an Album holding the title, cover and
 * owner User, and songlist wraps the QuMu rows in RowData.
 */
package com.elnovia.android.bean.gson.tv.column;

import com.elnovia.android.bean.gson.RowData;

/**
 * Answer data of a column's piece list: the column (r) with its owner, and all its pieces.
 */
public class TvColumnQuMu {
    private Album r;
    private RowData<QuMu> songlist;

    public Album getR() {
        return r;
    }

    public RowData<QuMu> getSonglist() {
        return songlist;
    }

    public static class Album {
        private String title;
        private String thumb;
        private User user;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Keeps only a username and avatar for the owner, rather than a full PersonBean as the other
     * beans use.
     */
    public static class User {
        private String username;
        private String avatar;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}

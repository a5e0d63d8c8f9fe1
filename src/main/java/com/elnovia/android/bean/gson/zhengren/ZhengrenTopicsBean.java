/*
 * Holds a page of topic rows under data.rows. Its error field is an int rather than the string
 * used by the other answers in this package. Rows have setters as well as getters, so the app can
 * change a row after parsing.
 */
package com.elnovia.android.bean.gson.zhengren;

import java.util.List;

/**
 * A page of musician topics (recommended or kept by the user). favorite is filled in by the app
 * from the favourite-state request, not by this answer.
 */
public class ZhengrenTopicsBean {
    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String id;
            private String title;
            private String description;
            private String thumb;
            /**
             * A boolean field defaults to false, so every row reads as not kept until setFavorite
             * changes it.
             */
            private boolean favorite;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public boolean isFavorite() {
                return favorite;
            }

            public void setFavorite(boolean favorite) {
                this.favorite = favorite;
            }
        }
    }
}

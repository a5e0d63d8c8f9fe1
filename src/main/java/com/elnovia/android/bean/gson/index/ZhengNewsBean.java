package com.elnovia.android.bean.gson.index;

import com.elnovia.android.bean.gson.gallery.GalleryBean;

import java.util.List;

/**
 * 筝快讯: the news about a musician or a region, a page of rows with the total count and the ad
 * slots shown beside them. error 0 means success.
 */
public class ZhengNewsBean {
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
        private int total;
        private List<AdsBean> ads;

        public List<RowsBean> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        public List<AdsBean> getAds() {
            return ads;
        }

        public static class RowsBean {
            private String id;
            private String title;
            private String description;
            private String thumb;
            private String url;
            private String inputtime;
            private String istop;

            public String getId() {
                return id;
            }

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

            public String getInputtime() {
                return inputtime;
            }

            public String getIstop() {
                return istop;
            }
        }

        /** An ad slot: the same fields as a gallery banner. */
        public static class AdsBean extends GalleryBean {
        }
    }
}

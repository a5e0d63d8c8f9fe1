/*
 * Holds the master-class home answer: error as an int, and data with banner pictures, course
 * columns and recommended tutors. The column and tutor types nested here are also the item types
 * of the all-columns and all-teachers pages, which extend ListsBean and TutorsBean. A field added
 * or removed here therefore changes those pages too.
 */
package com.elnovia.android.bean.gson.master;

import com.elnovia.android.bean.gson.gallery.GalleryBean;

import java.util.List;

/**
 * The master-class home (getMasterIndexUrl): banner pictures (gallary), course columns (lists)
 * and recommended tutors.
 */
public class MasterIndexBean {
    /**
     * An int here, unlike the string error of the live answers, so it is compared as a number and
     * is 0 when absent.
     */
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
         * Banner pictures as gallery items; a MasterBannerBean can be built from each one.
         */
        private List<GalleryBean> gallary;
        private List<ListsBean> lists;
        private List<TutorsBean> tutors;

        public List<GalleryBean> getGallary() {
            return gallary;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public List<TutorsBean> getTutors() {
            return tutors;
        }

        /**
         * A course column; bought is "1" once the user may watch it, goods is its product.
         */
        public static class ListsBean {
            private String id;
            private String title;
            private String thumb;
            /**
             * Kept as text, like bought_count; convert it before using it as a number.
             */
            private String jiemus;
            private String bought_count;
            private String bought;
            private String goodsid;
            /**
             * Both ints stay 0 when the answer omits them.
             */
            private int has_coupon;
            private int has_code_coupon;
            /**
             * Null when the answer has no goods; GoodsBean holds both prices as text.
             */
            private GoodsBean goods;
            /**
             * Column tutors use TutorsBeanX, which keeps only thumb and title, not the fuller
             * TutorsBean of the home's tutor list.
             */
            private List<TutorsBeanX> tutors;
            /**
             * Each entry keeps only a lesson title.
             */
            private List<JiemuListsBean> jiemu_lists;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getJiemus() {
                return jiemus;
            }

            public String getBought_count() {
                return bought_count;
            }

            public String getBought() {
                return bought;
            }

            public String getGoodsid() {
                return goodsid;
            }

            public int getHas_coupon() {
                return has_coupon;
            }

            public int getHas_code_coupon() {
                return has_code_coupon;
            }

            public GoodsBean getGoods() {
                return goods;
            }

            public List<TutorsBeanX> getTutors() {
                return tutors;
            }

            public List<JiemuListsBean> getJiemu_lists() {
                return jiemu_lists;
            }

            public static class GoodsBean {
                private String price;
                private String price2;

                public String getPrice() {
                    return price;
                }

                public String getPrice2() {
                    return price2;
                }
            }

            public static class TutorsBeanX {
                private String thumb;
                private String title;

                public String getThumb() {
                    return thumb;
                }

                public String getTitle() {
                    return title;
                }
            }

            public static class JiemuListsBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }

        /**
         * Also the item type of MasterAllTeacherBean, so its fields are shared with that page;
         * jiemus and buys are text.
         */
        public static class TutorsBean {
            private String id;
            private String title;
            private String thumb;
            private String description;
            private String jiemus;
            private String buys;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getDescription() {
                return description;
            }

            public String getJiemus() {
                return jiemus;
            }

            public String getBuys() {
                return buys;
            }
        }
    }
}

/*
 * Holds one parsed product answer under data: text fields for title, prices and counts, four
 * InfoBean blocks, the course's video id, and lists of coupons, code coupons, tutors and jiemu
 * entries. The ad reuses ProductBean.Ad, and the coupon lists reuse CouponBean and
 * ExchangeGoodsBean from other packages, so a change to those types changes how this answer is
 * read.
 */
package com.elnovia.android.bean.gson.master;

import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a master-course product (masterProductInfo): price, buyers, whether the user owns it,
 * tutors, lessons, coupons and activation coupons, ad, banner and the info blocks about the
 * user's rights.
 */
public class MasterProductInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The lists the page counts default to empty: the answer leaves empty lists out.
     */
    public static class DataBean {
        private String title;
        private String thumb;
        private String price;
        private String price2;
        /**
         * bought and bought_count are text, so a caller testing ownership compares strings and a
         * caller doing sums parses bought_count first.
         */
        private String bought;
        private String bought_count;
        private String banner;
        private String purchase_information;
        private ProductBean.Ad ad;
        /**
         * All four info blocks share one InfoBean shape, so one view can draw any of them; a block
         * missing from the answer stays null, and so can its thumb.
         */
        private InfoBean overinfo;
        private InfoBean vipinfo;
        private InfoBean zvipinfo;
        private InfoBean goodsinfo;
        private VideoBean video;
        /**
         * coupons has no default, so getCoupons returns null when the key is absent, unlike the
         * three lists below; check it before sizing or looping.
         */
        private List<CouponBean> coupons;
        /**
         * Because these start as empty ArrayLists, an answer without a tutors key still gives
         * getTutors().size() == 0 rather than null.
         */
        private List<ExchangeGoodsBean> code_coupons = new ArrayList<>();
        private List<TutorsBean> tutors = new ArrayList<>();
        private List<JiemuListsBean> jiemu_lists = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice2() {
            return price2;
        }

        public String getBought() {
            return bought;
        }

        public String getBought_count() {
            return bought_count;
        }

        public String getBanner() {
            return banner;
        }

        public String getPurchase_information() {
            return purchase_information;
        }

        public ProductBean.Ad getAd() {
            return ad;
        }

        public InfoBean getOverinfo() {
            return overinfo;
        }

        public InfoBean getVipinfo() {
            return vipinfo;
        }

        public InfoBean getZvipinfo() {
            return zvipinfo;
        }

        public InfoBean getGoodsinfo() {
            return goodsinfo;
        }

        public VideoBean getVideo() {
            return video;
        }

        public List<CouponBean> getCoupons() {
            return coupons;
        }

        public List<ExchangeGoodsBean> getCode_coupons() {
            return code_coupons;
        }

        public List<TutorsBean> getTutors() {
            return tutors;
        }

        public List<JiemuListsBean> getJiemu_lists() {
            return jiemu_lists;
        }

        /**
         * One of the info blocks about the user's rights (title, subtitle, optional thumb).
         */
        public static class InfoBean {
            private String title;
            private String subtitle;
            private String thumb;

            public String getTitle() {
                return title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getThumb() {
                return thumb;
            }
        }

        /**
         * The video column the course opens once owned.
         */
        public static class VideoBean {
            private String id;

            public String getId() {
                return id;
            }
        }

        /**
         * This TutorsBean has the same four fields as MasterTvColumnInfoBean's TutorsBean but is a
         * separate class, so one cannot be passed where the other is expected.
         */
        public static class TutorsBean {
            private String id;
            private String title;
            private String description;
            private String thumb;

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
        }

        /**
         * Entries here are keyed by jiemuid, while the lesson lists of MasterTvColumnInfoBean use
         * id.
         */
        public static class JiemuListsBean {
            private String jiemuid;
            private String title;
            private String description;

            public String getJiemuid() {
                return jiemuid;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}

/*
 * Mirrors the product page answer as one read-only object: top-level flags and texts about the
 * user's access, a set of coupon lists, and nested groups of content. Group, Guest, Album and
 * SingleCourse are its own nested shapes; the rest reuse shared beans such as ProductBean,
 * ContentBean and the generic RowData page. Nothing is computed here, so each screen decides from
 * bought, goods_bought, is_zvip and the text fields what to show.
 */
package com.elnovia.android.bean.gson.product;

import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.ad.AdDataBean;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The product page (data of the product_v1 answer): the product (r), whether the user has it
 * (bought, goods_bought), the membership that includes it (zvip), coupons and exchange codes,
 * guests, content groups (videos, diantais), the live class or live package and a single course.
 */
public class ProductV1 {
    private ProductBean r;
    private ProductBean zvip;
    /**
     * These four flags are ints, so any key missing from the answer reads as 0, the same as an
     * explicit 0.
     */
    private int bought;
    private int goods_bought;
    private int is_zvip;
    private int zvip_goods;
    private String zvip_url;
    /**
     * overduedate holds the answer's value as is, and overduedate_txt a separate text to display;
     * neither is derived from the other here.
     */
    private String overduedate;
    private String overduedate_txt;
    private String vip_title;
    private String vip_label;
    private String vip_url;
    private String numberinfo;
    private String purchase_information;
    /**
     * A count kept as text; parse it before comparing with zero.
     */
    private String goods_recommend_count;
    /**
     * A single live item, while livepkg below is a RowData page of them; either or both can be
     * null.
     */
    private ContentBean live;
    private RowData<ContentBean> livepkg;
    /**
     * Null when the answer has no single_mbc block.
     */
    private SingleCourse single_mbc;
    /**
     * Coupon lists are ArrayList while the other lists are List; all stay null when their key is
     * absent.
     */
    private ArrayList<CouponBean> coupons;
    private ArrayList<ExchangeGoodsBean> code_coupons;
    /**
     * Guests, video groups and radio groups are independent lists; a page can have all three null.
     */
    private List<Guest> guests;
    private List<Group> videos;
    private List<Group> diantais;
    private List<AdDataBean> ads;

    public ProductBean getR() {
        return r;
    }

    public ProductBean getZvip() {
        return zvip;
    }

    public int getBought() {
        return bought;
    }

    public int getGoods_bought() {
        return goods_bought;
    }

    public int getIs_zvip() {
        return is_zvip;
    }

    public int getZvip_goods() {
        return zvip_goods;
    }

    public String getZvip_url() {
        return zvip_url;
    }

    public String getOverduedate() {
        return overduedate;
    }

    public String getOverduedate_txt() {
        return overduedate_txt;
    }

    public String getVip_title() {
        return vip_title;
    }

    public String getVip_label() {
        return vip_label;
    }

    public String getVip_url() {
        return vip_url;
    }

    public String getNumberinfo() {
        return numberinfo;
    }

    public String getPurchase_information() {
        return purchase_information;
    }

    public String getGoods_recommend_count() {
        return goods_recommend_count;
    }

    public ContentBean getLive() {
        return live;
    }

    public RowData<ContentBean> getLivepkg() {
        return livepkg;
    }

    public SingleCourse getSingle_mbc() {
        return single_mbc;
    }

    public ArrayList<CouponBean> getCoupons() {
        return coupons;
    }

    public ArrayList<ExchangeGoodsBean> getCode_coupons() {
        return code_coupons;
    }

    public List<Guest> getGuests() {
        return guests;
    }

    public List<Group> getVideos() {
        return videos;
    }

    public List<Group> getDiantais() {
        return diantais;
    }

    public List<AdDataBean> getAds() {
        return ads;
    }

    /**
     * A content group (video column, radio column, …) with its first rows.
     */
    public static class Group {
        /**
         * Id and catid are strings, so compare them with equals.
         */
        private String id;
        private String catid;
        private String title;
        /**
         * Null when the group comes without rows.
         */
        private RowData<ContentBean> listinfo;

        public String getId() {
            return id;
        }

        public String getCatid() {
            return catid;
        }

        public String getTitle() {
            return title;
        }

        public RowData<ContentBean> getListinfo() {
            return listinfo;
        }
    }

    /**
     * A guest (musician or master teacher, catid "201") of the course.
     */
    public static class Guest {
        private String id;
        /**
         * Compare with "201" using equals, since catid is a string.
         */
        private String catid;
        private String title;
        private String description;
        private String thumb;

        public String getId() {
            return id;
        }

        public String getCatid() {
            return catid;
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
     * The video column a single course belongs to.
     */
    public static class Album {
        private String id;
        private String title;
        private String thumb;
        /**
         * Kept as text as the answer sends it; parse it before any arithmetic.
         */
        private String jiemus;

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
    }

    /**
     * A single course: the lesson (jiemu), its column (video), the goods that sell the column
     * (video_goods) and whether the user bought that before (user_video_goods 1).
     */
    public static class SingleCourse {
        private ContentBean jiemu;
        private Album video;
        /**
         * Null when the answer omits it.
         */
        private ProductBean video_goods;
        /**
         * An int, so a missing key reads as 0, the same as not bought.
         */
        private int user_video_goods;

        public ContentBean getJiemu() {
            return jiemu;
        }

        public Album getVideo() {
            return video;
        }

        public ProductBean getVideo_goods() {
            return video_goods;
        }

        public int getUser_video_goods() {
            return user_video_goods;
        }
    }
}

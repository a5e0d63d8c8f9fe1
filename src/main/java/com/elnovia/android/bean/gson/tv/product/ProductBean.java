/*
 * Holds one product as a large read-only record shared by the course, live, package and membership
 * pages: most fields are text, a few flags are ints, and nested Ad, BottomNotice and VipInfo hold
 * the banner, the bottom bar and the membership notes. It implements MultiItemEntity, so a
 * multi-type list adapter calls getItemType to choose a row layout, and that value comes from the
 * itemType field, which nothing in the class sets. Only live, overduedate and typeid have setters,
 * letting a screen attach a live class, replace the expiry or change the type after reading; the
 * other fields stay as received.
 */
package com.elnovia.android.bean.gson.tv.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.expand.ExpandBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product (course, live, package, membership): price, purchase state and what it contains.
 */
public class ProductBean implements Serializable, MultiItemEntity {
    private String id;
    private String title;
    private String typeid;
    /**
     * Three prices, price, price2 and d_price, are kept as text and nothing here links them, so a
     * page parses each one itself before comparing or adding.
     */
    private String price;
    private String price2;
    private String d_price;
    private String thumb;
    private String content;
    private String url;
    private String overduedate;
    private String overduedate_txt;
    private String banner;
    /**
     * isbuy is text while is_buy further down is an int; they are separate fields and neither is
     * derived from the other.
     */
    private String isbuy;
    private String purchase_information;
    private String goods_tags;
    private String fit_people;
    private String teacher;
    private String target;
    private String video;
    private String subtitle;
    private String sales_target_notify;
    private String live_tags;
    private String price_type;
    private String bought_total;
    private String lives_total;
    private String zhengrens_str;
    private String label;
    private String content_url;
    private String diantais;
    private String zhengqus;
    private String status;
    /**
     * islink, is_buy and the other int flags below read 0 when a value was never set, the Java
     * default for an int field.
     */
    private int islink;
    private int is_buy;
    private int itemType;
    private int has_coupon;
    private int overduedate_days;
    private int goods_recommend_count;
    private int sales_target_permission;
    /**
     * A boxed Integer, unlike the int flags above, so it is null when never set, and unboxing that
     * null into an int throws NullPointerException.
     */
    private Integer bought;
    /**
     * One live class, replaceable through setLive; the lives field at the end holds a list of them
     * separately.
     */
    private ContentBean live;
    private ContentBean data;
    private Ad ad;
    private BottomNotice bottom_notice;
    private ArrayList<ExchangeGoodsBean> code_coupons;
    private ArrayList<CouponBean> coupons;
    /**
     * Both video_lists and diantai_lists hold VideoBean groups, where catid "3" marks a video
     * column with jiemu_lists and catid "66" a song list with qu_lists.
     */
    private ArrayList<VideoBean> video_lists;
    private ArrayList<VideoBean> diantai_lists;
    private ArrayList<String> sales_target_arr;
    private ArrayList<ZhengrenBean> guests;
    private ExpandBean promotion;
    private PersonBean teacher_info;
    /**
     * goodsinfo and overinfo share the VipInfo shape of icon, title and subtitle.
     */
    private VipInfo goodsinfo;
    private VipInfo overinfo;
    private List<ContentBean> lives;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice2() {
        return price2;
    }

    public String getD_price() {
        return d_price;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getOverduedate() {
        return overduedate;
    }

    public String getOverduedate_txt() {
        return overduedate_txt;
    }

    public String getBanner() {
        return banner;
    }

    public String getIsbuy() {
        return isbuy;
    }

    public String getPurchase_information() {
        return purchase_information;
    }

    public String getGoods_tags() {
        return goods_tags;
    }

    public String getFit_people() {
        return fit_people;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTarget() {
        return target;
    }

    public String getVideo() {
        return video;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSales_target_notify() {
        return sales_target_notify;
    }

    public String getLive_tags() {
        return live_tags;
    }

    public String getPrice_type() {
        return price_type;
    }

    public String getBought_total() {
        return bought_total;
    }

    public String getLives_total() {
        return lives_total;
    }

    public String getZhengrens_str() {
        return zhengrens_str;
    }

    public String getLabel() {
        return label;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getDiantais() {
        return diantais;
    }

    public String getZhengqus() {
        return zhengqus;
    }

    public String getStatus() {
        return status;
    }

    public int getIslink() {
        return islink;
    }

    public int getIs_buy() {
        return is_buy;
    }

    /**
     * Returns the stored itemType unchanged, so a multi-type adapter picks the row layout from
     * whatever value was filled in, 0 by default.
     */
    public int getItemType() {
        return itemType;
    }

    public int getHas_coupon() {
        return has_coupon;
    }

    public int getOverduedate_days() {
        return overduedate_days;
    }

    public int getGoods_recommend_count() {
        return goods_recommend_count;
    }

    public int getSales_target_permission() {
        return sales_target_permission;
    }

    public Integer getBought() {
        return bought;
    }

    public ContentBean getLive() {
        return live;
    }

    public ContentBean getData() {
        return data;
    }

    public Ad getAd() {
        return ad;
    }

    public BottomNotice getBottom_notice() {
        return bottom_notice;
    }

    public ArrayList<ExchangeGoodsBean> getCode_coupons() {
        return code_coupons;
    }

    public ArrayList<CouponBean> getCoupons() {
        return coupons;
    }

    public ArrayList<VideoBean> getVideo_lists() {
        return video_lists;
    }

    public ArrayList<VideoBean> getDiantai_lists() {
        return diantai_lists;
    }

    public ArrayList<String> getSales_target_arr() {
        return sales_target_arr;
    }

    public ArrayList<ZhengrenBean> getGuests() {
        return guests;
    }

    public ExpandBean getPromotion() {
        return promotion;
    }

    public PersonBean getTeacher_info() {
        return teacher_info;
    }

    public VipInfo getGoodsinfo() {
        return goodsinfo;
    }

    public VipInfo getOverinfo() {
        return overinfo;
    }

    public List<ContentBean> getLives() {
        return lives;
    }

    /**
     * Lets a screen attach or swap the live class after the product was read.
     */
    public void setLive(ContentBean live) {
        this.live = live;
    }

    /**
     * Replaces only the raw date; overduedate_txt and overduedate_days are not recomputed and keep
     * their old values.
     */
    public void setOverduedate(String overduedate) {
        this.overduedate = overduedate;
    }

    /**
     * Changes the type without touching any other field, so values filled for the old type remain.
     */
    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    /**
     * Implements Serializable so that a ProductBean holding an Ad can still be written by Java
     * serialization; the same holds for BottomNotice and VipInfo below.
     */
    public static class Ad implements Serializable {
        private String url;
        private String thumb;
        private String title;
        private String description;

        public String getUrl() {
            return url;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
    public static class BottomNotice implements Serializable {
        private String url;
        private String title;
        private String btn_txt;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getBtn_txt() {
            return btn_txt;
        }
    }
    public static class VipInfo implements Serializable {
        private String icon;
        private String title;
        private String subtitle;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }
}

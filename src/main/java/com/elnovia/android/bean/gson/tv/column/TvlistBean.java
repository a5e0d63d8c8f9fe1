/*
 * Holds one video column as read-only data for its page: programmes in lists, purchase state in
 * bought, and the goods, coupons and exchange codes that can unlock it. Only sort_type has a
 * setter, so it is the single field a screen can change after the data arrives. Changing it does
 * not reorder lists, because this class never sorts anything itself.
 */
package com.elnovia.android.bean.gson.tv.column;

import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video column (modelid 31) as its page shows it: cover, owner, its programmes (lists) in the
 * order sort_type gives ("0" oldest first, "1" newest first), the goods that unlock it and whether
 * the user bought it.
 */
public class TvlistBean implements Serializable {
    private String id;
    private String uid;
    private String title;
    private String thumb;
    private String url;
    private String content;
    private String typename;
    private String jiemus;
    /**
     * Kept as text like the other flags here, so checks compare strings rather than numbers.
     */
    private String bought;
    private String is_original;
    /**
     * setSort_type changes only this value; lists stays in the order it arrived, and any
     * reordering has to happen outside this class.
     */
    private String sort_type;
    private PersonBean user;
    private ProductBean goods;
    private ArrayList<ContentBean> lists;
    private ArrayList<CouponBean> coupons;
    /**
     * Exchange-code goods, held apart from the ordinary coupons above.
     */
    private ArrayList<ExchangeGoodsBean> code_coupons;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getTypename() {
        return typename;
    }

    public String getJiemus() {
        return jiemus;
    }

    public String getBought() {
        return bought;
    }

    public String getIs_original() {
        return is_original;
    }

    public String getSort_type() {
        return sort_type;
    }

    public void setSort_type(String sort_type) {
        this.sort_type = sort_type;
    }

    public PersonBean getUser() {
        return user;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public ArrayList<CouponBean> getCoupons() {
        return coupons;
    }

    public ArrayList<ExchangeGoodsBean> getCode_coupons() {
        return code_coupons;
    }
}

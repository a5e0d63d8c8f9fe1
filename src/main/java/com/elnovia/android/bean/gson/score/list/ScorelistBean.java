/*
 * Holds one score list: its identity and text, goodsid, is_original, an owner PersonBean, a linked
 * ProductBean, ContentBean entries, two related ContentBean lists and TagBean tags. Getters return
 * the fields as stored, and only id, thumb, title and uid have setters, so a minimal instance can
 * be built by hand while every other field stays null. Because the class is Serializable, each
 * non-null object it holds must be serializable as well, or Java serialization of the list fails.
 */
package com.elnovia.android.bean.gson.score.list;

import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A score list or album with its scores (lists) and related lists.
 */
public class ScorelistBean implements Serializable {
    private String id;
    private String title;
    private String thumb;
    private String uid;
    private String url;
    private String content;
    private String goodsid;
    private String is_original;
    private PersonBean user;
    private ProductBean goods;
    private ArrayList<ContentBean> lists;
    private ArrayList<ContentBean> pudan_lists;
    private ArrayList<ContentBean> qudan_lists;
    private ArrayList<TagBean> tags;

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

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getIs_original() {
        return is_original;
    }

    public PersonBean getUser() {
        return user;
    }

    public ProductBean getGoods() {
        return goods;
    }

    /**
     * These list getters have no null guard, so an answer without lists, pudan_lists, qudan_lists
     * or tags makes them return null.
     */
    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public ArrayList<ContentBean> getPudan_lists() {
        return pudan_lists;
    }

    public ArrayList<ContentBean> getQudan_lists() {
        return qudan_lists;
    }

    public ArrayList<TagBean> getTags() {
        return tags;
    }

    /**
     * A bean built only through these setters keeps user, goods and all lists null, so callers
     * reading those must check for null first.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

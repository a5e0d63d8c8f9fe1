/*
 * Holds one song list: its identity and text, modelid, goods_tags, is_original, an int bought
 * field, an owner PersonBean, a goods ProductBean, ContentBean entries and TagBean tags. Getters
 * return the fields as stored. Only id, thumb, title and uid can be set, which is enough to build
 * a stub list by hand. Because the class is Serializable, every non-null object it holds must be
 * serializable as well.
 */
package com.elnovia.android.bean.gson.song.list;

import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A song list or album with its songs (lists) and the goods that unlock it.
 */
public class SonglistBean implements Serializable {
    private String id;
    private String title;
    private String thumb;
    private String uid;
    private String url;
    private String content;
    private String modelid;
    private String goods_tags;
    private String is_original;
    /**
     * bought is the only int field and starts at 0. The other markers, such as is_original,
     * modelid and goods_tags, are Strings and must be compared as text.
     */
    private int bought;
    private PersonBean user;
    private ProductBean goods;
    private ArrayList<ContentBean> lists;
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

    public String getModelid() {
        return modelid;
    }

    public String getGoods_tags() {
        return goods_tags;
    }

    public String getIs_original() {
        return is_original;
    }

    public int getBought() {
        return bought;
    }

    public PersonBean getUser() {
        return user;
    }

    public ProductBean getGoods() {
        return goods;
    }

    /**
     * Neither getter guards against null, so an answer without lists or tags returns null here.
     */
    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public ArrayList<TagBean> getTags() {
        return tags;
    }

    /**
     * A list built only through these setters keeps user, goods, lists and tags null, and bought
     * stays 0.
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

package com.elnovia.android.bean.gson.dynamic;

import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.program.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The item a post carries (a song, a video, a link, ...). belong is the item it belongs to (for
 * example the album of a song), whose thumb stands in when the item has none.
 */
public class ObjectBean implements Serializable {
    private String id;
    private String modelid;
    private String catid;
    private String title;
    private String thumb;
    private String description;
    private String url;
    private String goodsid;
    private String bought;
    private String is_buy;
    private ProductBean goods;
    private ArrayList<FileBean> file;
    private ObjectBean belong;

    public String getId() {
        return id;
    }

    public String getModelid() {
        return modelid;
    }

    public String getCatid() {
        return catid;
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

    public String getUrl() {
        return url;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getBought() {
        return bought;
    }

    public void setBought(String bought) {
        this.bought = bought;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public ArrayList<FileBean> getFile() {
        return file;
    }

    public ObjectBean getBelong() {
        return belong;
    }
}

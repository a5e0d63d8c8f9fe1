/*
 * Gathers the parts of the home page in one object. Each getter returns its list as stored, with
 * no copy, and a list stays null until something fills the field.
 */
package com.elnovia.android.bean.gson.index;

import com.elnovia.android.bean.gson.gallery.GalleryBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page (ApiUrls.getIndexUrl), a flat object: logo, banners, recommended lists, icons,
 * live products and bulletins.
 */
public class IndexBean {
    private String logo;
    private ArrayList<GalleryBean> gallery;
    private ArrayList<MoreListBean> recommend;
    /**
     * Typed as List rather than ArrayList like the other lists, so callers see only the List
     * interface.
     */
    private List<TapBean> tap;
    private ArrayList<ProductBean> lives;
    private ArrayList<Bulletin> bulletin;

    public String getLogo() {
        return logo;
    }

    public ArrayList<GalleryBean> getGallery() {
        return gallery;
    }

    public ArrayList<MoreListBean> getRecommend() {
        return recommend;
    }

    public List<TapBean> getTap() {
        return tap;
    }

    public ArrayList<ProductBean> getLives() {
        return lives;
    }

    public ArrayList<Bulletin> getBulletin() {
        return bulletin;
    }
}

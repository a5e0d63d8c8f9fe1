/*
 * Holds the picture, hint, thumb, QR code link, and the shown user's nickname and avatar for one
 * poster or banner, together with a loaded flag and a GalleryBean item. Because it is Serializable
 * it can be written out whole, which only succeeds when galleryItem is null or GalleryBean is
 * Serializable too.
 */
package com.elnovia.android.bean.gson.mine;

import com.elnovia.android.bean.gson.gallery.GalleryBean;

import java.io.Serializable;

/**
 * A poster or banner page: its picture, the QR code and the user shown on it.
 */
public class BannerInfoBean implements Serializable {
    private String url;
    private String hint;
    private String avatar;
    private String qrcodeUrl;
    private String nickname;
    private String thumb;
    /**
     * loaded starts false and only setLoaded changes it.
     */
    private boolean loaded;
    private GalleryBean galleryItem;

    public String getUrl() {
        return url;
    }

    public String getHint() {
        return hint;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public GalleryBean getGalleryItem() {
        return galleryItem;
    }

    /**
     * Every field has a setter, so the bean can be built field by field in any order; any string
     * never set stays null.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setGalleryItem(GalleryBean galleryItem) {
        this.galleryItem = galleryItem;
    }
}

/*
 * Carries one score item parsed from a JSON response, with nested picture, mode, topic, column,
 * user and ad objects. Gson builds it through the private no-arg constructor, while other code can
 * build a reduced instance with the seven-argument constructor. Most fields are read-only after
 * parsing. Favorite status, download status, ads, ads timeout, name, music mode and entry list
 * have setters, so they can be updated in place.
 */
package com.elnovia.android.bean.gson.score.content;

import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.ad.AdDataBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.bean.gson.tuner.DiaoShi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance succeeds only when every non-null nested object, such as the
 * pictures, mode, entry list, column, ads and user, is itself Serializable.
 */
public class ScoreBean implements Serializable {
    private String id;
    private String catid;
    private String title;
    private String zhengren;
    private String nandu;
    /**
     * The getter hands out this list itself, so changes a caller makes to it show up in the bean.
     */
    private ArrayList<PicBean> picture;
    private String diaoshi;
    private String url;
    private String content;
    private String thumb;
    private String is_original;
    private String zhengquid;
    private String name;
    private String jiemuid;
    private DiaoShi music_mode;
    private String others_total;
    private String speed;
    private String time_signature;
    private String is_buy;
    private String bought;
    private String uid;
    private RowData<QuTopic> entrylist;
    private ScorelistBean zhuanlan;
    /**
     * Stays 0 when the JSON has no such key, as does download_status.
     */
    private int favorite_status;
    private String zhengrenid;



    private int download_status;
    /**
     * 1800 holds only when this field initializer runs. Gson fills a class that has no no-arg
     * constructor without running initializers, so the private no-arg constructor below keeps it.
     */
    private long ads_timeout = 1800;
    private List<AdDataBean> ads;
    private PersonBean user;

    public List<AdDataBean> getAds() {
        return ads;
    }

    /**
     * Returns 1800 unless the JSON held an ads_timeout value or setAds_timeout changed it.
     */
    public long getAds_timeout() {
        return ads_timeout;
    }

    public void setAds(List<AdDataBean> ads) {
        this.ads = ads;
    }

    public void setAds_timeout(long ads_timeout) {
        this.ads_timeout = ads_timeout;
    }


    /**
     * Sets only these seven fields; all other references stay null, the int statuses stay 0, and
     * ads_timeout is 1800 because its initializer runs as part of this constructor.
     */
    public ScoreBean(String id, String title, String thumb, String content, String zhengren, String is_original, ArrayList<PicBean> picture) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.content = content;
        this.zhengren = zhengren;
        this.is_original = is_original;
        this.picture = picture;
    }

    private ScoreBean() {
    }


    public String getId() {
        return id;
    }

    public String getCatid() {
        return catid;
    }

    public String getTitle() {
        return title;
    }

    public String getZhengren() {
        return zhengren;
    }


    public String getNandu() {
        return nandu;
    }

    public ArrayList<PicBean> getPicture() {
        return picture;
    }

    public String getDiaoshi() {
        return diaoshi;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getThumb() {
        return thumb;
    }

    public String getIs_original() {
        return is_original;
    }

    public String getZhengquid() {
        return zhengquid;
    }

    public String getName() {
        return name;
    }

    public String getJiemuid() {
        return jiemuid;
    }

    public DiaoShi getMusic_mode() {
        return music_mode;
    }

    public String getOthers_total() {
        return others_total;
    }


    public String getSpeed() {
        return speed;
    }

    public String getTime_signature() {
        return time_signature;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the nested row data of topics, null when the response has none and setEntrylist was
     * not called.
     */
    public RowData<QuTopic> getEntrylist() {
        return entrylist;
    }

    public ScorelistBean getZhuanlan() {
        return zhuanlan;
    }

    public int getFavorite_status() {
        return favorite_status;
    }

    /**
     * Lets the favorite state be changed on the parsed object without fetching it again.
     */
    public void setFavorite_status(int favorite_status) {
        this.favorite_status = favorite_status;
    }

    public String getZhengrenid() {
        return zhengrenid;
    }

    public String getBought() {
        return bought;
    }

    public PersonBean getUser() {
        return user;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setMusic_mode(DiaoShi music_mode) {
        this.music_mode = music_mode;
    }

    public void setEntrylist(RowData<QuTopic> entrylist) {
        this.entrylist = entrylist;
    }
}

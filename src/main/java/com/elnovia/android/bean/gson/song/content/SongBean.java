/*
 * Describes a song to play: ids, texts, url, duration, owner, goods_tags, update time, an ad
 * timeout, a download status, an unFree flag, its Diantai album, a RowData of QuTopic rows and a
 * list of ads. Getters expose the stored fields. Setters exist only for unFree, zhengren,
 * updatetime, qupuid and jiemuid, the only fields callers can change after the bean is built.
 * SongBean and the nested Diantai are both Serializable, so serializing a song also writes its
 * album.
 */
package com.elnovia.android.bean.gson.song.content;

import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.ad.AdDataBean;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import java.io.Serializable;
import java.util.List;

/**
 * A song to play: its ids, texts, the album (diantai), topics and ads.
 */
public class SongBean implements Serializable {
    private String id;
    private String title;
    private String zhengren;
    private String jiemuid;
    private String qupuid;
    private String content;
    private String name;
    private String url;
    private String duration;
    private String zhengrenid;
    private String thumb;
    private String goods_tags;
    private String uid;
    private String updatetime;
    /**
     * ads_timeout is a long and download_status an int; in a new instance both start at 0.
     */
    private long ads_timeout;
    private int download_status;
    /**
     * unFree starts false, and setUnFree is the only way shown to change it.
     */
    private boolean unFree;
    private Diantai diantai;
    private RowData<QuTopic> entrylist;
    private List<AdDataBean> ads;

    /**
     * Leaves every field at its Java default (null, 0 or false) until something fills it.
     */
    public SongBean() {
    }

    /**
     * Takes the same four values that a RecordSongListBean row exposes (id, title, duration,
     * goods_tags). The other fields, such as url, ads and diantai, stay null or 0, so callers use
     * the setters for zhengren, qupuid, jiemuid and updatetime.
     */
    public SongBean(String id, String title, String duration, String goods_tags) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.goods_tags = goods_tags;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getZhengren() {
        return zhengren;
    }

    public String getJiemuid() {
        return jiemuid;
    }

    public String getQupuid() {
        return qupuid;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public String getZhengrenid() {
        return zhengrenid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getGoods_tags() {
        return goods_tags;
    }

    public String getUid() {
        return uid;
    }

    public long getAds_timeout() {
        return ads_timeout;
    }

    public int getDownload_status() {
        return download_status;
    }

    public Diantai getDiantai() {
        return diantai;
    }

    /**
     * entrylist and ads are returned as stored, with no empty fallback, so either one may be null.
     */
    public RowData<QuTopic> getEntrylist() {
        return entrylist;
    }

    public List<AdDataBean> getAds() {
        return ads;
    }

    public boolean isUnFree() {
        return unFree;
    }

    public void setUnFree(boolean unFree) {
        this.unFree = unFree;
    }

    public void setZhengren(String zhengren) {
        this.zhengren = zhengren;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setQupuid(String qupuid) {
        this.qupuid = qupuid;
    }

    public void setJiemuid(String jiemuid) {
        this.jiemuid = jiemuid;
    }

    /**
     * Diantai is Serializable too; if it were not, serializing a SongBean with a non-null diantai
     * would throw NotSerializableException.
     */
    public static class Diantai implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}

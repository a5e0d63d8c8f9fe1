/*
 * Holds per-user counters from one reply, one JSON key each: follow and fans, per-kind favorite
 * tallies, history counts, purchases and uploads. Gson fills every field by name, including those
 * with no getter. All the counters are Strings, so a sample count of 3 arrives as "3". A key
 * missing from the reply leaves its field null, and Integer.parseInt on null throws, so callers
 * check before parsing. Nothing here sums or cross-checks the counters; each getter simply returns
 * what the reply sent.
 */
package com.elnovia.android.bean.gson.person;

public class PersonCountBean {
    /**
     * wenda : 0
     * video_favorite : 0
     * jiemu_favorite : 0
     * news_favorite : 0
     * zhengqu_favorite : 0
     * favorite_thumb : 2
     * goods_buy : 1
     * zhuanlan_favorite : 0
     * news : 0
     * jiemu_history : 1
     * video : 0
     * jiemu : 0
     * zhengqu : 3
     * zhuanlan : 0
     * qupu_favorite : 0
     * qudan_favorite : 0
     * pudan_favorite : 0
     * avatar : 0
     * album : 0
     * follow : 3
     * diantai_favorite : 0
     * diantai : 0
     * fans : 0
     * pudan : 0
     * qupu : 0
     * qudan : 0
     * answer : 0
     * zhengqu_history : 1
     */

    private String wenda;
    private String video_favorite;
    private String jiemu_favorite;
    private String news_favorite;
    private String zhengqu_favorite;
    private String favorite_thumb;
    private String goods_buy;
    private String zhuanlan_favorite;
    private String news;
    private String jiemu_history;
    private String video;
    private String jiemu;
    private String zhengqu;
    private String zhuanlan;
    private String qupu_favorite;
    private String qudan_favorite;
    private String pudan_favorite;
    private String avatar;
    private String album;
    private String follow;
    private String diantai_favorite;
    private String diantai;
    private String fans;
    private String pudan;
    private String qupu;
    private String qudan;
    private String answer;
    private String zhengqu_history;

    /**
     * Each getter returns the raw text, such as "0" for video_favorite in the sample, or null when
     * the key is absent.
     */
    public String getVideo_favorite() {
        return video_favorite;
    }

    public String getJiemu_favorite() {
        return jiemu_favorite;
    }

    public String getFavorite_thumb() {
        return favorite_thumb;
    }

    public String getGoods_buy() {
        return goods_buy;
    }

    public String getJiemu_history() {
        return jiemu_history;
    }

    public String getQudan_favorite() {
        return qudan_favorite;
    }

    public String getPudan_favorite() {
        return pudan_favorite;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the count as sent, such as "3" in the sample, with no conversion or default.
     */
    public String getFollow() {
        return follow;
    }

    public String getPudan() {
        return pudan;
    }

    public String getQupu() {
        return qupu;
    }

    public String getQudan() {
        return qudan;
    }

    public String getZhengqu_history() {
        return zhengqu_history;
    }
}

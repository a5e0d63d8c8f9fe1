/*
 * Describes one person's profile as parsed from JSON: counts, avatar, level, membership badges, an
 * org block, QnsOrg data, the latest ContentBean and a list of category entries. Gson fills fields
 * by reflection, so fields that have only a getter, or no accessor at all, are still populated
 * from matching keys. Several fields start with defaults ("" for username and intro, "0" for
 * follow and fans, 0 for is_follow and anchor). These hold only when the key is absent, and an
 * explicit JSON null replaces a String default with null. Two methods derive values rather than
 * return a field: the level image address and the common-user check.
 */
package com.elnovia.android.bean.gson.person;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.mine.IdentityBean;
import com.elnovia.android.bean.gson.qns.QnsOrg;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.io.Serializable;
import java.util.List;

public class PersonBean implements Serializable {
    /**
     * 个人中心uid，个人主页uid
     */
    private String uid;

    public int getCcds_identity() {
        return ccds_identity;
    }

    public void setCcds_identity(int ccds_identity) {
        this.ccds_identity = ccds_identity;
    }

    /**
     * 用户名
     */
    private String username = "";
    private String url;
    /**
     * 会员身份
     */
    private String vip;
    /**
     * 会员身份图标
     */
    private String vip_url;
    /**
     * Both default to "0" only when the key is absent. This String follow is a separate field from
     * the boolean written by setFollow(boolean).
     */
    private String follow = "0";
    private String ccds_status;

    public String getZvip() {
        return zvip;
    }

    public void setZvip(String zvip) {
        this.zvip = zvip;
    }

    private String zvip;
    private String zvip_url;

    public String getZvip_url() {
        return zvip_url;
    }

    public void setZvip_url(String zvip_url) {
        this.zvip_url = zvip_url;
    }

    /**
     * An int, so a missing ccds_identity key reads as 0.
     */
    private int ccds_identity;
    private String fans = "0";
    /**
     * 头像
     */
    private String avatar;
    /**
     * 等级
     */
    private String level;
    private String lives;
    private int live_total;
    private String message;
    private int living_total;

    /**
     * 简介
     */
    private String intro = "";
    /**
     * Numeric flag from the is_follow key, separate from the boolean isFollow below; neither
     * setter touches the other.
     */
    private int is_follow = 0;
    private String islock;
    private String coupons;
    private String ccds_expired;

    public String getCcds_status() {
        return ccds_status;
    }

    public void setCcds_status(String ccds_status) {
        this.ccds_status = ccds_status;
    }

    public Ccds getCcds() {
        return ccds;
    }

    public void setCcds(Ccds ccds) {
        this.ccds = ccds;
    }

    private Ccds ccds;

    public String getCcds_expired() {
        return ccds_expired;
    }

    public void setCcds_expired(String ccds_expired) {
        this.ccds_expired = ccds_expired;
    }

    public String getCoupons() {
        return coupons;
    }

    public String getIslock() {
        return islock;
    }

    private List<IdentityBean> identity;


    private String modelid;
    private PersonOrgBean org;
    private String point; // 积分信息

    public QnsOrg getQns() {
        return qns;
    }

    public void setQns(QnsOrg qns) {
        this.qns = qns;
    }

    private QnsOrg qns; // 琴行圈信息

    public String getVideos() {
        return videos;
    }

    private String videos;

    public int getAnchor() {
        return anchor;
    }

    private int anchor = 0;
    private String jiemus;
    private String speech;

    public String getJiemus() {
        return jiemus;
    }

    public String getSpeech() {
        return speech;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    private List<CategoryDataBean> category; // 其他个人中心入口
    private ContentBean last; // 最新发表

    public List<CategoryDataBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryDataBean> category) {
        this.category = category;
    }

    public ContentBean getLast() {
        return last;
    }

    public void setLast(ContentBean last) {
        this.last = last;
    }



    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public PersonOrgBean getOrg() {
        return org;
    }

    public void setOrg(PersonOrgBean org) {
        this.org = org;
    }

    public String getUrl() {
        return url;
    }


    public String getVip() {
        return vip;
    }



    public String getVip_url() {
        return vip_url;
    }

    public String getFollow() {
        return follow;
    }

    public String getFans() {
        return fans;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Builds the level badge address by plain concatenation: with level "3" it returns
     * LEVEL_IMAGE_PREFIX followed by "3.png". When level is null, Java string concatenation
     * produces "null.png" rather than throwing.
     */
    public String getLevelImage() {
        return ApiUrls.LEVEL_IMAGE_PREFIX + getLevel() + ".png";
    }

    public String getIntro() {
        return intro;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public List<IdentityBean> getIdentity() {
        return identity;
    }

    public String getModelid() {
        return modelid;
    }

    public String getPoint() {
        return point;
    }

    /**
     * Despite the name, this writes the boolean isFollow, not the String follow count, which has
     * no setter here.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
    }


    public boolean isFollow() {
        return isFollow;
    }

    /**
     * true  表示已经关注作者
     */
    private boolean isFollow;

    public String getLives() {
        return lives;
    }

    public int getLive_total() {
        return live_total;
    }

    public void setLive_total(int live_total) {
        this.live_total = live_total;
    }

    public int getLiving_total() {
        return living_total;
    }

    public void setLiving_total(int living_total) {
        this.living_total = living_total;
    }

    public void setIdentity(List<IdentityBean> identity) {
        this.identity = identity;
    }

    public String getMessage() {
        return message;
    }

    /**
     * True for a missing modelid or exactly "10": null gives true, "10" gives true, "11" gives
     * false, and " 10" gives false because nothing is trimmed.
     */
    public boolean isCommonUser() {
        return modelid == null || "10".equals(modelid);
    }

    public class CategoryDataBean implements Serializable {
        /**
         * title : 我的古筝
         * icon : mine
         */

        private String icon;
        private String title;
        private String num;
        private String modelid;
        private String action;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @lombok.Data
    public static class Ccds implements Serializable {


        /**
         * id : 336
         * title : 即将到期
         * status : due_soon
         */

        private String id;
        private String title;
        private String status;
    }
}

/*
 * Holds one live class as the server sends it and hands it between screens, since the class is
 * Serializable. Every field has only a getter, so the object is read-only once built. Flags and
 * numbers such as state, mode, isbuy, threshold and max_number are kept as strings, so callers
 * compare text, for example "1".equals(getState()), and never numbers. The teacher, goods, stage
 * and microphone users and play urls travel with the class as whole nested objects.
 */
package com.elnovia.android.bean.gson.live;

import com.elnovia.android.bean.gson.PlayUrlBean;
import com.elnovia.android.bean.gson.live.interact.MessageUser;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.io.Serializable;

/**
 * A live class: its room state ("0" waiting, "1" live, "2" ended), teacher, goods and playback data.
 */
public class LiveClassDataBean implements Serializable {
    private String id;
    private String title;
    private String thumb;
    /**
     * Kept as text, so a state of "1" and the number 1 are different values; compare with the
     * string codes.
     */
    private String state;
    private String mode;
    private String teacher_uid;
    private String admin_uid;
    private String goodsid;
    private String isbuy;
    private String courseware;
    private String url;
    private String description;
    private String userRealname;
    private String videoid;
    private String start_timestamp;
    private String start_time;
    private String home_screen;
    private String welfare_title;
    private String live_threshold;
    private String allow_message;
    private String userSig;
    private String remark;
    private String threshold;
    private String max_number;
    private String bought_total;
    /**
     * These three int fields stay 0 when the answer leaves them out; the String and object fields
     * stay null instead.
     */
    private int goods_recommend_count;
    private int num_in_room;
    private int is_preview;
    /**
     * Serializing this object also serializes these nested objects, so PersonBean, ProductBean and
     * PlayUrlBean must be serializable for that to succeed; MessageUser is serializable through
     * GroupMemberBean.
     */
    private PersonBean teacher;
    private ProductBean goods;
    /**
     * The same user type that a "stage" or "mic" TimEventMessage carries.
     */
    private MessageUser stage_memberinfo;
    private MessageUser mic_memberinfo;
    private PlayUrlBean play_urls;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getState() {
        return state;
    }

    public String getMode() {
        return mode;
    }

    public String getTeacher_uid() {
        return teacher_uid;
    }

    public String getAdmin_uid() {
        return admin_uid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getIsbuy() {
        return isbuy;
    }

    public String getCourseware() {
        return courseware;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getUserRealname() {
        return userRealname;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getHome_screen() {
        return home_screen;
    }

    public String getWelfare_title() {
        return welfare_title;
    }

    public String getLive_threshold() {
        return live_threshold;
    }

    public String getAllow_message() {
        return allow_message;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getRemark() {
        return remark;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getMax_number() {
        return max_number;
    }

    public String getBought_total() {
        return bought_total;
    }

    public int getGoods_recommend_count() {
        return goods_recommend_count;
    }

    public int getNum_in_room() {
        return num_in_room;
    }

    public int getIs_preview() {
        return is_preview;
    }

    public PersonBean getTeacher() {
        return teacher;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public MessageUser getStage_memberinfo() {
        return stage_memberinfo;
    }

    public MessageUser getMic_memberinfo() {
        return mic_memberinfo;
    }

    public PlayUrlBean getPlay_urls() {
        return play_urls;
    }
}

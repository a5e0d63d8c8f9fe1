/*
 * Holds one video programme as received, nearly all of it behind getters only. Its files sit in
 * file as FileBean entries, and the server's last stop sits in the nested History. Among the
 * received fields only entrylist has a setter, while playProgress and playLength are filled from a
 * local record through their own setters.
 */
package com.elnovia.android.bean.gson.tv.program;

import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.ad.AdDataBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.song.content.SongBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video programme (modelid 30): its files, the column it belongs to (video), the related songs,
 * accompaniments, scores and programmes, the server's play history and the purchase flags
 * (is_buy "1" = paid programme, bought "1" = bought by the user). Also a row of the play history.
 */
public class ProgramBean implements Serializable {
    private String id;
    private String catid;
    private String title;
    private String name;
    private String subtitle;
    private String thumb;
    private String url;
    private String content;
    private String description;
    private String zhengren;
    private String zhengrenid;
    private String zhengquid;
    private String audio;
    private String qupuid;
    private String jiemuid;
    private String uid;
    private String hits;
    private String inputtime;
    private String updatetime;
    private String duration;
    /**
     * progress and duration here are text, apart from the pair inside History, so the two
     * positions can differ and each must be parsed before use.
     */
    private String progress;
    private String fileId;
    /**
     * Both purchase flags are text, so a check compares them with "1" as a string.
     */
    private String is_buy;
    private String bought;
    private String goods_typeid;
    private String goods_tags;
    private String vip_flag;
    private long ads_timeout;
    /**
     * The column holding this programme, typed as a ContentBean rather than a TvlistBean.
     */
    private ContentBean video;
    private PersonBean user;
    private History history;
    /**
     * The one received list with a setter (see setEntrylist); RowData wraps the QuTopic rows.
     */
    private RowData<QuTopic> entrylist;
    /**
     * The programme's files in list order; the playing screen can set each FileBean's index to its
     * position here.
     */
    private ArrayList<FileBean> file;
    private ArrayList<AdDataBean> ads;
    /**
     * lists and jiemu_lists are two separate ContentBean lists; nothing here merges them.
     */
    private ArrayList<ContentBean> lists;
    private ArrayList<ContentBean> jiemu_lists;
    /**
     * Songs and accompaniments share the SongBean type and are told apart only by which list holds
     * them.
     */
    private ArrayList<SongBean> zhengqu_lists;
    private ArrayList<SongBean> banzou_lists;
    private ArrayList<ScoreBean> qupu_lists;
    /** Where the last file was left, from the local record (seconds). */
    private int playProgress;
    /**
     * Pairs with playProgress and is set through setPlayLength alongside it.
     */
    private int playLength;

    /**
     * The server's record of where the user stopped: the file (source) and the position and
     * length in seconds.
     */
    public static class History implements Serializable {
        /**
         * Names the file the user stopped in; progress and duration below are text and must be
         * parsed to be used as seconds.
         */
        private String source;
        private String progress;
        private String duration;

        public String getSource() {
            return source;
        }

        public String getProgress() {
            return progress;
        }

        public String getDuration() {
            return duration;
        }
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

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getZhengren() {
        return zhengren;
    }

    public String getZhengrenid() {
        return zhengrenid;
    }

    public String getZhengquid() {
        return zhengquid;
    }

    public String getAudio() {
        return audio;
    }

    public String getQupuid() {
        return qupuid;
    }

    public String getJiemuid() {
        return jiemuid;
    }

    public String getUid() {
        return uid;
    }

    public String getHits() {
        return hits;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getDuration() {
        return duration;
    }

    public String getProgress() {
        return progress;
    }

    public String getFileId() {
        return fileId;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getBought() {
        return bought;
    }

    public String getGoods_typeid() {
        return goods_typeid;
    }

    public String getGoods_tags() {
        return goods_tags;
    }

    public String getVip_flag() {
        return vip_flag;
    }

    public long getAds_timeout() {
        return ads_timeout;
    }

    public ContentBean getVideo() {
        return video;
    }

    public PersonBean getUser() {
        return user;
    }

    public History getHistory() {
        return history;
    }

    public RowData<QuTopic> getEntrylist() {
        return entrylist;
    }

    /**
     * Replaces the whole topic list, so a screen can attach entries loaded after the programme.
     */
    public void setEntrylist(RowData<QuTopic> entrylist) {
        this.entrylist = entrylist;
    }

    public ArrayList<FileBean> getFile() {
        return file;
    }

    public ArrayList<AdDataBean> getAds() {
        return ads;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public ArrayList<ContentBean> getJiemu_lists() {
        return jiemu_lists;
    }

    public ArrayList<SongBean> getZhengqu_lists() {
        return zhengqu_lists;
    }

    public ArrayList<SongBean> getBanzou_lists() {
        return banzou_lists;
    }

    public ArrayList<ScoreBean> getQupu_lists() {
        return qupu_lists;
    }

    /**
     * Stores the seconds from the local record; nothing here checks the value against playLength
     * or the file's duration.
     */
    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setPlayLength(int playLength) {
        this.playLength = playLength;
    }
}

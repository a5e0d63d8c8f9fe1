/*
 * Holds a user's space as read-only data: every field is exposed only by a getter, and no method
 * here sets or derives a value. The works sections are typed lists, so each row reports its own
 * fixed item type through its ContentBean subclass: tv rows give 0, zhuanlan 1, diantai 2 and
 * wenzhang 3, while live keeps the base ContentBean type. SpaceBean and its nested Org both
 * implement Serializable, so the whole object can go through Java serialization as long as the
 * types it references allow it.
 */
package com.elnovia.android.bean.gson.space;

import com.elnovia.android.bean.gson.ListData;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;

import java.io.Serializable;

/**
 * A user's personal space: the member, whether the viewer blocked them (forbidden 1), their
 * organisation and musician page, and the first page of each works section.
 */
public class SpaceBean implements Serializable {
    private PersonBean member;
    /**
     * An int, unlike the text fields around it, so an unset value reads 0, the Java default, which
     * per the class comment means not blocked.
     */
    private int forbidden;
    private String fans;
    private Org org;
    private ZhengrenBean zhengren;
    private ListData<TvContent> tv;
    private ListData<ContentBean> live;
    private ListData<ScoreContent> zhuanlan;
    private ListData<SongContent> diantai;
    private ListData<ArticleContent> wenzhang;

    public PersonBean getMember() {
        return member;
    }

    public int getForbidden() {
        return forbidden;
    }

    public String getFans() {
        return fans;
    }

    public Org getOrg() {
        return org;
    }

    public ZhengrenBean getZhengren() {
        return zhengren;
    }

    public ListData<TvContent> getTv() {
        return tv;
    }

    public ListData<ContentBean> getLive() {
        return live;
    }

    public ListData<ScoreContent> getZhuanlan() {
        return zhuanlan;
    }

    public ListData<SongContent> getDiantai() {
        return diantai;
    }

    public ListData<ArticleContent> getWenzhang() {
        return wenzhang;
    }

    /** The organisation of the space's owner (typeid 181 tutor, 182 studio, 183 institution). */
    public static class Org implements Serializable {
        private String id;
        private String title;
        private String typeid;
        private String thumb;
        private String ccds_identity;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getThumb() {
            return thumb;
        }

        public String getCcds_identity() {
            return ccds_identity;
        }
    }
}

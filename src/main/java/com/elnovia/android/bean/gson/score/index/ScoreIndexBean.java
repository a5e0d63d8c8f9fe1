/*
 * Models the score home response from JSON: recommendation blocks, gallery, taps, latest content,
 * activity data, user counts, personal info and two product lists. MyInfo groups the user's
 * history, live list and video list, each as row data. MyVideo entries report an item type so a
 * multi-type list adapter can choose a layout per row. Only myinfo, lives1 and lives2 can be
 * replaced after parsing.
 */
package com.elnovia.android.bean.gson.score.index;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.ac.AcBean;
import com.elnovia.android.bean.gson.gallery.GalleryBean;
import com.elnovia.android.bean.gson.index.TapBean;
import com.elnovia.android.bean.gson.person.PersonCountBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;

import java.util.ArrayList;

import lombok.Data;

public class ScoreIndexBean {
    private ArrayList<RecommendBean> recommend;
    private ArrayList<GalleryBean> gallery;
    private ArrayList<TapBean> tap;
    private ArrayList<ContentBean> lastest;
    private AcBean act_data;
    private PersonCountBean user;
    private MyInfo myinfo;
    /**
     * Uses the same block type as recommend, so each entry carries its own item list.
     */
    private ArrayList<RecommendBean> trump_tv;
    private ArrayList<ProductBean> lives1;
    private ArrayList<ProductBean> lives2;



    public void setMyinfo(MyInfo myinfo) {
        this.myinfo = myinfo;
    }

    public void setLives1(ArrayList<ProductBean> lives1) {
        this.lives1 = lives1;
    }

    public void setLives2(ArrayList<ProductBean> lives2) {
        this.lives2 = lives2;
    }

    public ArrayList<RecommendBean> getTrump_tv() {
        return trump_tv;
    }

    public ArrayList<RecommendBean> getRecommend() {
        return recommend;
    }

    public ArrayList<GalleryBean> getGallery() {
        return gallery;
    }

    public ArrayList<TapBean> getTap() {
        return tap;
    }

    public ArrayList<ContentBean> getLastest() {
        return lastest;
    }

    public AcBean getAct_data() {
        return act_data;
    }

    public PersonCountBean getUser() {
        return user;
    }

    public MyInfo getMyinfo() {
        return myinfo;
    }

    public ArrayList<ProductBean> getLives1() {
        return lives1;
    }

    public ArrayList<ProductBean> getLives2() {
        return lives2;
    }

    /**
     * Lombok generates getters, setters, equals, hashCode and toString for the three row fields.
     */
    @Data
    public static class MyInfo{
        private RowData<ProgramBean> history;
        private RowData<MyVideo> livelist;
        private RowData<MyVideo> videolist;
    }

    @Data
    public static class MyVideo implements MultiItemEntity{

        private String total;
        private ProductBean goods;
        private ContentBean live;

        @Override
        public int getItemType() {
            // Maps the goods typeid to a type: "161" gives 1, "202" gives 2 and "236" gives 3.
            // When goods is null, the typeid is null or it is any other value such as "300",
            // control falls through to 0, even when live is set.
            if(goods!=null)
                if ("161".equals(goods.getTypeid()))
                    return 1;
                else if ("202".equals(goods.getTypeid()))
                    return 2;
                else  if ("236".equals(goods.getTypeid()))
                    return 3;

            return 0;
        }
    }
}

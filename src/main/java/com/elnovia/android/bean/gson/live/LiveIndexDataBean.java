/*
 * Carries the live home page sections as plain lists, each left null when the answer omits it. The
 * digit in list0, list1 and list2 matches the room state codes of LiveClassDataBean: 0 upcoming, 1
 * live, 2 ended.
 */
package com.elnovia.android.bean.gson.live;

import com.elnovia.android.bean.gson.ac.AcBean;
import com.elnovia.android.bean.gson.gallery.GalleryBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The live home page: gallery, activity, live now (list1), upcoming (list0), replays (list2), teachers and packages.
 */
public class LiveIndexDataBean {
    private ArrayList<GalleryBean> gallery;
    private AcBean act_data;
    private ArrayList<ContentBean> list0;
    private ArrayList<ContentBean> list1;
    private ArrayList<ContentBean> list2;
    /**
     * These two are declared as List, not ArrayList, so callers may rely only on List methods.
     */
    private List<PersonBean> teacher_lists;
    private List<ContentBean> livepkg;

    public ArrayList<GalleryBean> getGallery() {
        return gallery;
    }

    public AcBean getAct_data() {
        return act_data;
    }

    public ArrayList<ContentBean> getList0() {
        return list0;
    }

    public ArrayList<ContentBean> getList1() {
        return list1;
    }

    public ArrayList<ContentBean> getList2() {
        return list2;
    }

    public List<PersonBean> getTeacher_lists() {
        return teacher_lists;
    }

    public List<ContentBean> getLivepkg() {
        return livepkg;
    }
}

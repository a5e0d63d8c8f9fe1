package com.elnovia.android.bean.gson.tv.column;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;

import java.util.ArrayList;

/**
 * A piece (曲目) played in a video column: its name and cover, the musicians who play it
 * (zhengrenlist) and the programmes in which it is played (list). Type 1 is a piece; the lists put
 * a type 0 entry (the "all pieces" cell) before them.
 */
public class QuMu implements MultiItemEntity {
    private String id;
    private String name;
    private String thumb;
    private int type;
    private ArrayList<ZhengrenBean> zhengrenlist;
    private ArrayList<ContentBean> list;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public ArrayList<ZhengrenBean> getZhengrenlist() {
        return zhengrenlist;
    }

    public ArrayList<ContentBean> getList() {
        return list;
    }
}

package com.elnovia.android.bean.gson.mine;

/**
 * One entry of a works category list (title, icon, count, the action it opens and the modelid
 * of its items).
 */
public class CategoryBean {
    private String title;
    private String icon;
    private String num;
    private String action;
    private String modelid;

    public CategoryBean(String title, String icon, String num, String action, String modelid) {
        this.title = title;
        this.icon = icon;
        this.num = num;
        this.action = action;
        this.modelid = modelid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getNum() {
        return num;
    }

    public String getAction() {
        return action;
    }

    public String getModelid() {
        return modelid;
    }
}

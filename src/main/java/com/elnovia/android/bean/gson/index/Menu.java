package com.elnovia.android.bean.gson.index;

import java.io.Serializable;

/**
 * An entry of the home menu (ApiUrls.getMenuUrl): a top tab when its type is "首页菜单", else an
 * item of the navigation menu, grouped by type. target says how a tap opens it: "inner" selects a
 * top tab, "local" a screen of the app, "blank" content by action/modelid/id; action "url" opens url.
 */
public class Menu implements Serializable {
    private String id;
    private String label;
    private String icon;
    private String type;
    private String action;
    private String target;
    private String url;
    private String modelid;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public String getModelid() {
        return modelid;
    }
}

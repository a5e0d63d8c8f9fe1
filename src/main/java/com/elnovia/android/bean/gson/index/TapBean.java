package com.elnovia.android.bean.gson.index;

import java.io.Serializable;

/**
 * A shortcut of an index page: its label and the action, model and type it opens.
 */
public class TapBean implements Serializable {
    private String action;
    private String label;
    private String modelid;
    private String typeid;

    public TapBean(String action, String label) {
        this.action = action;
        this.label = label;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public String getModelid() {
        return modelid;
    }

    public String getTypeid() {
        return typeid;
    }
}
